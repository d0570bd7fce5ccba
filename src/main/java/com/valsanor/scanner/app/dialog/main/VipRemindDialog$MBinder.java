/*
 * Binds the four Element fields of a VipRemindDialog to views looked up by id through the
 * BindTarget, and sets them back to null on unbind so the dialog stops holding those views.
 */
package com.valsanor.scanner.app.dialog.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class VipRemindDialog$MBinder<T extends VipRemindDialog> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object o, T t) {
        t.tv_vip = (Element) bindTarget.findElement(appContext, o, R.id.tv_vip);
        t.tv_close = (Element) bindTarget.findElement(appContext, o, R.id.tv_close);
        t.tv_msg = (Element) bindTarget.findElement(appContext, o, R.id.tv_msg);
        t.iv_vip = (Element) bindTarget.findElement(appContext, o, R.id.iv_vip);
    }

    public void unBind(T t){
        t.tv_vip = null;
        t.tv_close = null;
        t.tv_msg = null;
        t.iv_vip = null;
    }

    /**
     * Untyped entry point: the cast is checked against the VipRemindDialog bound, so any other
     * type throws ClassCastException.
     */
    public void unBind(Object o) {
        unBind((T) o);
    }
}
