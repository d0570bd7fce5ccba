/*
 * Binds the five sections of a HomeContentView, the two recommendation lists and the three article
 * lists, to their layout elements by id, and clears them in unBind. The Object overload casts to
 * HomeContentView and throws ClassCastException for any other type before clearing anything.
 */
package com.valsanor.scanner.app.view.ui;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class HomeContentView$MBinder<T extends HomeContentView> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext uI, BindHelper.BindTarget source, Object ui, T target) {
        target.hrv_lesson_3 = (Element) source.findElement(uI, ui, R.id.hrv_lesson_3);
        target.hrvFile = (Element) source.findElement(uI, ui, R.id.hrv_file);
        target.ra_1 = (Element) source.findElement(uI, ui, R.id.ra_1);
        target.ra_2 = (Element) source.findElement(uI, ui, R.id.ra_2);
        target.ra_3 = (Element) source.findElement(uI, ui, R.id.ra_3);
    }

    public void unBind(T target) {
        target.hrv_lesson_3 = null;
        target.hrvFile = null;
        target.ra_1 = null;
        target.ra_2 = null;
        target.ra_3 = null;
    }

    public void unBind(Object obj) {
        unBind((T) (HomeContentView) obj);
    }
}
