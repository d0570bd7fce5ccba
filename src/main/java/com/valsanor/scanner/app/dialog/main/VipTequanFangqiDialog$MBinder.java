/*
 * Binds btn_continue and btn_out of a VipTequanFangqiDialog by id and nulls both on unbind. The
 * untyped unBind casts to the dialog bound and throws ClassCastException on any other type.
 */
package com.valsanor.scanner.app.dialog.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class VipTequanFangqiDialog$MBinder<T extends VipTequanFangqiDialog> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object o, T t) {
        t.btn_continue = (Element) bindTarget.findElement(appContext, o, R.id.btn_continue);
        t.btn_out = (Element) bindTarget.findElement(appContext, o, R.id.btn_out);
    }

    public void unBind(T t) {
        t.btn_continue = null;
        t.btn_out = null;
    }

    public void unBind(Object o) {
        unBind((T) o);
    }
}
