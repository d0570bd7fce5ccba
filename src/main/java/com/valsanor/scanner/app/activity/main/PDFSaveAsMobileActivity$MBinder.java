/*
 * Binds the save-as-to-phone screen's view fields. bind looks up each layout id through the bind
 * target and stores the found view, cast to Element, in the matching package-private field of the
 * activity. unBind sets the same seven fields back to null.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class PDFSaveAsMobileActivity$MBinder<T extends PDFSaveAsMobileActivity> implements BindHelper.Binder<T> {

	@Override
	public void bind(AppContext _ctx, BindHelper.BindTarget _tar, Object _src, T _inst) {
		_inst.tv_save_path = (Element) _tar.findElement(_ctx, _src, R.id.tv_save_path);
		_inst.rl_action_file_type = (Element) _tar.findElement(_ctx, _src, R.id.rl_action_file_type);
		_inst.rl_action_save_path = (Element) _tar.findElement(_ctx, _src, R.id.rl_action_save_path);
		_inst.rl_action_file_name = (Element) _tar.findElement(_ctx, _src, R.id.rl_action_file_name);
		_inst.tv_save_file_type = (Element) _tar.findElement(_ctx, _src, R.id.tv_save_file_type);
		_inst.et_file_name = (Element) _tar.findElement(_ctx, _src, R.id.et_file_name);
		_inst.btn_save = (Element) _tar.findElement(_ctx, _src, R.id.btn_save);
	}

	public void unBind(T _inst) {
		_inst.tv_save_path = null;
		_inst.rl_action_file_type = null;
		_inst.rl_action_save_path = null;
		_inst.rl_action_file_name = null;
		_inst.tv_save_file_type = null;
		_inst.et_file_name = null;
		_inst.btn_save = null;
	}

	/**
	 * The unchecked cast lets callers that only hold an Object unbind. An object that is not a
	 * PDFSaveAsMobileActivity fails with ClassCastException when it is passed on to unBind(T).
	 */
	public void unBind(Object _inst) {
		unBind((T)_inst);
	}
}
