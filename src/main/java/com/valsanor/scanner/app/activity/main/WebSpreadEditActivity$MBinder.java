/*
 * Binds the web view element from the spreadsheet layout into WebSpreadEditActivity.wl_main and
 * nulls it on unbind; the Object overload casts to the activity type first.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class WebSpreadEditActivity$MBinder<T extends WebSpreadEditActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, T activity) {
        activity.wl_main = bindTarget.findElement(appContext, obj, R.id.wl_main);
    }

    public void unBind(T activity) {
        activity.wl_main = null;
    }

    public void unBind(Object obj) {
        unBind((T) (WebSpreadEditActivity) obj);
    }
}
