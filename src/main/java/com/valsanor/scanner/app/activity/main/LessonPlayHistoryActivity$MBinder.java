/*
 * Binds the play-history list view and the empty-state text to the activity's fields by resource
 * id during bind, and sets both to null on unBind.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class LessonPlayHistoryActivity$MBinder<T extends LessonPlayHistoryActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget finder, Object source, final T target) {
        // The list's resource id is rv_my_lesson_play_history while the field uses camel case, so
        // a layout change must update this id.
        target.rvMyLessonPlayHistory = (Element) finder.findElement(appContext, source, R.id.rv_my_lesson_play_history);
        target.tvNodata = (Element) finder.findElement(appContext, source, R.id.tv_nodata);
    }

    public void unBind(T target) {
        target.rvMyLessonPlayHistory = null;
        target.tvNodata = null;
    }

    public void unBind(Object t) {
        unBind((T) t);
    }
}
