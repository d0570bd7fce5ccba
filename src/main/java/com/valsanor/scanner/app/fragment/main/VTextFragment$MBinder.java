/*
 * On bind, copies the wv_lesson_detail_content web view from a bound layout into a VTextFragment;
 * unBind clears that reference to null.
 */
package com.valsanor.scanner.app.fragment.main;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class VTextFragment$MBinder<T extends VTextFragment> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, T t) {
        t.wv_lesson_detail_content = (com.valsanor.scanner.app.Element) bindTarget.findElement(appContext, obj, com.valsanor.scanner.R.id.wv_lesson_detail_content);
    }

    public void unBind(T t) {
        t.wv_lesson_detail_content = null;
    }

}
