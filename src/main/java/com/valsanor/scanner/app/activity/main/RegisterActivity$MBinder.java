/*
 * Binds the registration screen's view fields. bind finds each layout id through the bind target
 * and stores it, cast to Element, on the activity. unBind clears all eleven fields to null. Some
 * field names differ from their ids, so a renamed id must be changed here, not only in the layout.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class RegisterActivity$MBinder<T extends RegisterActivity> implements BindHelper.Binder<T> {

	@Override
	public void bind(AppContext _ctx, BindHelper.BindTarget _tar, Object _src, T _inst) {
		// The camelCase fields come from snake_case ids, for example btnRegister from btn_register
		// and etUsername from et_username.
		_inst.btnRegister = (Element) _tar.findElement(_ctx, _src, R.id.btn_register);
		_inst.etUsername = (Element) _tar.findElement(_ctx, _src, R.id.et_username);
		_inst.etPassword = (Element) _tar.findElement(_ctx, _src, R.id.et_password);
		_inst.etRepassword = (Element) _tar.findElement(_ctx, _src, R.id.et_repassword);
		_inst.rule = (Element) _tar.findElement(_ctx, _src, R.id.rule);
		_inst.user = (Element) _tar.findElement(_ctx, _src, R.id.user);
		_inst.cb_agree = (Element) _tar.findElement(_ctx, _src, R.id.cb_agree);
		_inst.textView1 = (Element) _tar.findElement(_ctx, _src, R.id.textView1);
		_inst.ll_form_box = (Element) _tar.findElement(_ctx, _src, R.id.ll_form_box);
		_inst.gouxuantongyi = (Element) _tar.findElement(_ctx, _src, R.id.gouxuantongyi);
		_inst.rl_privacy = (Element) _tar.findElement(_ctx, _src, R.id.rl_privacy);
	}

	public void unBind(T _inst) {
		_inst.btnRegister = null;
		_inst.etUsername = null;
		_inst.etPassword = null;
		_inst.etRepassword = null;
		_inst.rule = null;
		_inst.user = null;
		_inst.cb_agree = null;
		_inst.textView1 = null;
		_inst.ll_form_box = null;
		_inst.gouxuantongyi = null;
		_inst.rl_privacy = null;
	}

	public void unBind(Object _inst) {
		unBind((T)_inst);
	}
}
