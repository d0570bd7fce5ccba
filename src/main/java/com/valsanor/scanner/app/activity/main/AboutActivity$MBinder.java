/*
 * Fills AboutActivity's Element fields by looking up each view id through the bind target, and
 * clears them again on unbind. Each field is paired with the layout id of the same name, so the
 * fields, the ids and both methods have to be changed together.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class AboutActivity$MBinder<T extends AboutActivity> implements BindHelper.Binder<T> {
	@Override
	public void bind(AppContext context, BindHelper.BindTarget target, Object object, T activity){
		activity.tv_version = (Element)target.findElement(context, object, R.id.tv_version);
		activity.tv_banquan = (Element)target.findElement(context, object, R.id.tv_banquan);
		activity.rl_action_connect = (Element)target.findElement(context, object, R.id.rl_action_connect);
		activity.tv_beian = (Element)target.findElement(context, object, R.id.tv_beian);
		activity.rl_action_zhuce = (Element)target.findElement(context, object, R.id.rl_action_zhuce);
		activity.rl_action_yinsi = (Element)target.findElement(context, object, R.id.rl_action_yinsi);
		activity.tv_desp = (Element)target.findElement(context, object, R.id.tv_desp);
		activity.rl_action_fankui = (Element)target.findElement(context, object, R.id.rl_action_fankui);
		activity.rl_action_share = (Element)target.findElement(context, object, R.id.rl_action_share);
		activity.rl_action_userInfo_inventory = (Element)target.findElement(context, object, R.id.rl_action_userInfo_inventory);
		activity.rl_action_information_with_third_partie = (Element)target.findElement(context, object, R.id.rl_action_information_with_third_partie);
	}

	/**
	 * Sets all eleven fields to null so the activity no longer holds the elements. A field added
	 * to bind also has to be cleared here.
	 */
	public void unBind(T activity){
		activity.tv_version = null;
		activity.tv_banquan = null;
		activity.rl_action_connect = null;
		activity.tv_beian = null;
		activity.rl_action_zhuce = null;
		activity.rl_action_yinsi = null;
		activity.tv_desp = null;
		activity.rl_action_fankui = null;
		activity.rl_action_share = null;
		activity.rl_action_userInfo_inventory = null;
		activity.rl_action_information_with_third_partie = null;
	}

	/**
	 * The unchecked cast erases to AboutActivity, so passing any other object throws
	 * ClassCastException at this call.
	 */
	public void unBind(Object object) {
		unBind((T) object);
	}
}
