/*
 * Binds the rvRecommends field of a HomeRecommendArticleView to its list element by id and clears
 * it in unBind. The Object overload casts to HomeRecommendArticleView first.
 */
package com.valsanor.scanner.app.view.ui;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class HomeRecommendArticleView$MBinder<T extends HomeRecommendArticleView> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext uI, BindHelper.BindTarget source, Object ui, T target) {
        target.rvRecommends = (Element) source.findElement(uI, ui, R.id.rv_recommends);
    }

    public void unBind(T target) {
        target.rvRecommends = null;
    }

    public void unBind(Object obj) {
        unBind((T) (HomeRecommendArticleView) obj);
    }
}
