/*
 * Binds JPHeaderView's iv_loading field to the iv_loading element found under the given root and
 * nulls it on unbind; the Object overload casts unchecked to the target type.
 */
package com.valsanor.scanner.app.view.main;

import com.valsanor.scanner.R;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class JPHeaderView$MBinder<T extends JPHeaderView> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object rootSource, T target) {
        target.iv_loading = bindTarget.findElement(appContext,rootSource,R.id.iv_loading);
    }

    public void unBind(T target) {
        target.iv_loading = null;
    }

    public void unBind(Object target) {
        this.unBind((T)target);
    }
}
