/*
 * Binds the delete-account screen's account and password fields from the layout by resource id and
 * nulls both in unBind; onInit's confirm handler reads their text, so binding must come first.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class DeleteAccountActivity$MBinder<T extends DeleteAccountActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget target, Object findView, T target2) {
        target2.et_account = (Element) target.findElement(appContext, findView, R.id.et_account);
        target2.et_password = (Element) target.findElement(appContext, findView, R.id.et_password);
    }

    public void unBind(T target) {
        target.et_account = null;
        target.et_password = null;
    }
}
