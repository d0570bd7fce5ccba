/*
 * Binds the list, title text and view-all elements of a HomeRecommendView by id and clears all
 * three in unBind. The Object overload casts to HomeRecommendView and throws ClassCastException
 * for any other type.
 */
package com.valsanor.scanner.app.view.ui;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class HomeRecommendView$MBinder<T extends HomeRecommendView> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext uI, BindHelper.BindTarget source, Object ui, T target) {
        // initArrts in the view's attribute constructors reads titleText and llAllLesson, so
        // binding must be complete by then.
        target.rvRecommends = (Element) source.findElement(uI, ui, R.id.rv_recommends);
        target.titleText = (Element) source.findElement(uI, ui, R.id.title_text);
        target.llAllLesson = (Element) source.findElement(uI, ui, R.id.ll_all_lesson);
    }

    public void unBind(T target) {
        target.rvRecommends = null;
        target.titleText = null;
        target.llAllLesson = null;
    }

    public void unBind(Object obj) {
        unBind((T) (HomeRecommendView) obj);
    }
}
