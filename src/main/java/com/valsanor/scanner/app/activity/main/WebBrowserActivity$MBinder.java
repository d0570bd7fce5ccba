/*
 * Binds the web layout from the browser layout into WebBrowserActivity.wlMain and nulls it on
 * unbind; the Object overload casts to the activity type first.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class WebBrowserActivity$MBinder<T extends WebBrowserActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, T activity) {
        // No cast is needed because wlMain is declared as UiElement.
        activity.wlMain = bindTarget.findElement(appContext, obj, R.id.wlMain);
    }

    public void unBind(T activity) {
        activity.wlMain = null;
    }

    public void unBind(Object obj) {
        unBind((T) (WebBrowserActivity) obj);
    }
}
