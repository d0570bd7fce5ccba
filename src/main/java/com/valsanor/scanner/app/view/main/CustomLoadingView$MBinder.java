/*
 * Binds CustomLoadingView's pb_loading field to the pb_loading element found under the given root
 * and clears it on unbind; the Object overload casts unchecked to the target type.
 */
package com.valsanor.scanner.app.view.main;

import com.valsanor.scanner.R;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CustomLoadingView$MBinder<T extends CustomLoadingView> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object rootSource, T target) {
        target.pb_loading = bindTarget.findElement(appContext,rootSource, R.id.pb_loading);
    }

    public void unBind(T target) {
        target.pb_loading = null;
    }

    public void unBind(Object target) {
        this.unBind((T)target);
    }

}
