/*
 * Binder that sets CommissionCustomerActivity's single tab_bar_main field from the layout view
 * with the same id and nulls it on unBind; the Object overload casts and forwards to the typed
 * one.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CommissionCustomerActivity$MBinder<T extends CommissionCustomerActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object o, T target) {
        target.tab_bar_main = (Element) bindTarget.findElement(appContext, o, R.id.tab_bar_main);
    }

    public void unBind(T t) {
        t.tab_bar_main = null;
    }

    public void unBind(Object obj) {
        unBind((T) obj);
    }
}
