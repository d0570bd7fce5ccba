/*
 * Binds the nickname screen's text field and clear icon by layout id through the supplied
 * BindTarget, casting each result to Element. unBind nulls both fields again so the activity drops
 * them.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class SettingNicknameActivity$MBinder<T extends SettingNicknameActivity> implements BindHelper.Binder<T> {

    public void unBind( T activity ) {
        activity.et_name = null;
        activity.iv_clear = null;
    }

    @Override
    public void bind( AppContext ctx , BindHelper.BindTarget target , Object source , T activity ) {
        activity.et_name = (Element) target.findElement(ctx, source, R.id.et_name);
        activity.iv_clear = (Element) target.findElement(ctx, source, R.id.iv_clear);
    }
}
