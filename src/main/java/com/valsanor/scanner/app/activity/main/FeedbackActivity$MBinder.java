/*
 * Binds FeedbackActivity's et_content field to the R.id.et_content view in bind, and sets it back
 * to null in unBind.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class FeedbackActivity$MBinder<T extends FeedbackActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext app, BindHelper.BindTarget bt, Object parent, T vm) {
        vm.et_content = (Element) bt.findElement(app, parent, R.id.et_content);
    }

    public void unBind(T vm) {
        vm.et_content = null;
    }
}
