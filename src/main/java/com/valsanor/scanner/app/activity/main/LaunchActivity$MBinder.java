/*
 * Binds the launch screen's footer text view to tv_banquan by resource id, and clears it to null
 * on unBind.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class LaunchActivity$MBinder<T extends LaunchActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget finder, Object source, final T target) {
        target.tv_banquan = (Element) finder.findElement(appContext, source, R.id.tv_banquan);
    }

    public void unBind(T target) {
        target.tv_banquan = null;
    }

    /**
     * Casts to T and delegates to the typed unBind.
     */
    public void unBind(Object t) {
        unBind((T) t);
    }
}
