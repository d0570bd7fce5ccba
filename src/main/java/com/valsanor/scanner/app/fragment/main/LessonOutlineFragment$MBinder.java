/*
 * Binds and clears the single rvSession field of a LessonOutlineFragment, looked up by the
 * rv_lesson_session id; until bind runs the field is null, which the fragment checks before use.
 */
package com.valsanor.scanner.app.fragment.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class LessonOutlineFragment$MBinder<T extends LessonOutlineFragment> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object source, T target) {
        target.rvSession = (Element) bindTarget.findElement(appContext, source, R.id.rv_lesson_session);
    }

    public void unBind(T target) {
        target.rvSession = null;
    }

    /**
     * Casts without a check and delegates to the typed unBind.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}
