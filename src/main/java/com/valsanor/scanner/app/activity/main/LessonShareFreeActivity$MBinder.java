/*
 * Binds the lesson share-unlock screen's share text, step image and share button to the activity's
 * fields by resource id during bind, and sets all three to null on unBind.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class LessonShareFreeActivity$MBinder<T extends LessonShareFreeActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget finder, Object source, final T target) {
        target.tv_share_info = (Element) finder.findElement(appContext, source, R.id.tv_share_info);
        target.iv_img = (Element) finder.findElement(appContext, source, R.id.iv_img);
        target.btn_download = (Element) finder.findElement(appContext, source, R.id.btn_download);
    }

    public void unBind(T target) {
        target.tv_share_info = null;
        target.iv_img = null;
        target.btn_download = null;
    }

    /**
     * Untyped entry point; it casts to T and delegates, so a non-T argument throws
     * ClassCastException.
     */
    public void unBind(Object t) {
        unBind((T) t);
    }
}
