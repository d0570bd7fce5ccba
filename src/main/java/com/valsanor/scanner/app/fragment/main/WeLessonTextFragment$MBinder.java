/*
 * On bind, copies the wv_welesson_text web view from a bound layout into a WeLessonTextFragment;
 * unBind clears that reference to null.
 */
package com.valsanor.scanner.app.fragment.main;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class WeLessonTextFragment$MBinder<T extends WeLessonTextFragment> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, T t) {
        t.wv_welesson_text = (com.valsanor.scanner.app.Element) bindTarget.findElement(appContext, obj, com.valsanor.scanner.R.id.wv_welesson_text);
    }

    public void unBind(T t) {
        t.wv_welesson_text = null;
    }

}
