/*
 * Copies view references from the lesson player layout into the activity's fields and clears them
 * again. bind looks up each id through the BindTarget and casts the result to Element. unBind sets
 * every field back to null, so the activity no longer holds the views.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class WeLessonPlayerActivity$MBinder<T extends WeLessonPlayerActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, T activity) {
        activity.ll_mulu = (Element) bindTarget.findElement(appContext, obj, R.id.ll_mulu);
        activity.rl_main = (Element) bindTarget.findElement(appContext, obj, R.id.rl_main);
        activity.tab_bar_main = (Element) bindTarget.findElement(appContext, obj, R.id.tab_bar_main);
        activity.iv_back = (Element) bindTarget.findElement(appContext, obj, R.id.iv_back);
        activity.tv_title = (Element) bindTarget.findElement(appContext, obj, R.id.tv_title);
    }

    public void unBind(T activity) {
        activity.ll_mulu = null;
        activity.rl_main = null;
        activity.tab_bar_main = null;
        activity.iv_back = null;
        activity.tv_title = null;
    }

    /**
     * This untyped entry point casts first, so anything other than a WeLessonPlayerActivity fails
     * with a ClassCastException.
     */
    public void unBind(Object obj) {
        unBind((T) (WeLessonPlayerActivity) obj);
    }
}
