/*
 * Binder that fills the three view fields of a CollectionActivity and clears them again. bind
 * looks each view up by its layout id through the given bind target and casts it to Element, and
 * unBind sets the same three fields back to null.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CollectionActivity$MBinder<T extends CollectionActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object o, T target) {
        target.rlMain = (Element) bindTarget.findElement(appContext, o, R.id.rl_main);
        target.tvEmpty = (Element) bindTarget.findElement(appContext, o, R.id.tv_empty);
        target.rvMain = (Element) bindTarget.findElement(appContext, o, R.id.rv_main);
    }

    public void unBind(T t) {
        t.rlMain = null;
        t.tvEmpty = null;
        t.rvMain = null;
    }

    /**
     * The untyped overload casts to T, which erases to CollectionActivity, so an object of another
     * type fails with a ClassCastException.
     */
    public void unBind(Object obj) {
        unBind((T) obj);
    }
}
