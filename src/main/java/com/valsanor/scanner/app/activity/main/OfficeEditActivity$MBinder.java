/*
 * Copies four view references from a bound layout into an OfficeEditActivity's element fields,
 * looked up by resource id, and nulls them again on unbind, so the activity's code can only use
 * them between the two calls.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class OfficeEditActivity$MBinder<T extends OfficeEditActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, T t) {
		t.wlMain = (Element) bindTarget.findElement(appContext, obj, R.id.wlMain);
		t.rl_top_box = (Element) bindTarget.findElement(appContext, obj, R.id.rl_top_box);
		t.rl_header_action_close = (Element) bindTarget.findElement(appContext, obj, R.id.rl_header_action_close);
		t.rl_header_action_more = (Element) bindTarget.findElement(appContext, obj, R.id.rl_header_action_more);
    }
    public void unBind(T t) {
		t.wlMain = null;
		t.rl_top_box = null;
		t.rl_header_action_close = null;
		t.rl_header_action_more = null;
    }
	/**
	 * The untyped overload casts to T, whose erasure is OfficeEditActivity, so passing any other
	 * kind of object throws ClassCastException.
	 */
	public void unBind(Object target) {
		unBind((T)target);
	}
}
