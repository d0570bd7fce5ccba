/*
 * Binds the password screen's three text fields and the clear icon from their layout ids through
 * the supplied BindTarget, casting each result to Element. unBind sets the same four fields back
 * to null, so when one method changes, the other must list the same fields.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class SettingPasswordActivity$MBinder<T extends SettingPasswordActivity> implements BindHelper.Binder<T> {

    public void unBind( T activity ) {
        activity.et_old_password = null;
        activity.iv_clear = null;
        activity.et_new_password = null;
        activity.et_re_newpassword = null;
    }

    @Override
    public void bind( AppContext ctx , BindHelper.BindTarget target , Object source , T activity ) {
        activity.et_old_password = (Element) target.findElement(ctx, source, R.id.et_old_password);
        activity.iv_clear = (Element) target.findElement(ctx, source, R.id.iv_clear);
        activity.et_new_password = (Element) target.findElement(ctx, source, R.id.et_new_password);
        activity.et_re_newpassword = (Element) target.findElement(ctx, source, R.id.et_re_newpassword);
    }
}
