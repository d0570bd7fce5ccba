/*
 * Binder that fills CommissionErcodeActivity's single pic field from the layout view with the same
 * id, casting it to Element, and nulls it on unBind; the Object overload casts and forwards.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CommissionErcodeActivity$MBinder<T extends CommissionErcodeActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object o, T target) {
        target.pic = (Element) bindTarget.findElement(appContext, o, R.id.pic);
    }

    public void unBind(T target) {
        target.pic = null;
    }

    public void unBind(Object obj) {
        unBind((T) obj);
    }
}
