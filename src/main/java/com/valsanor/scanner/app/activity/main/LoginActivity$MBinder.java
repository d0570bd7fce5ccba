/*
 * Fills LoginActivity's form fields with the view elements found by id. Those fields are
 * package-private so that this binder can assign them.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

/**
 * Binds the form of LoginActivity by id.
 */
public class LoginActivity$MBinder<T extends LoginActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object o, T target) {
        // Each element is cast to Element, the class the binders are configured to produce.
        target.et_account = (Element) bindTarget.findElement(appContext, o, R.id.et_account);
        target.et_password = (Element) bindTarget.findElement(appContext, o, R.id.et_password);
        target.btn_login = (Element) bindTarget.findElement(appContext, o, R.id.btn_login);
        target.tv_register = (Element) bindTarget.findElement(appContext, o, R.id.tv_register);
    }
}
