/*
 * Binds the main tab's tab bar, create button and main box fields from the layout by id and nulls
 * them on unBind, so they are valid only between the two calls. The Object overload casts its
 * argument and throws ClassCastException for any other type.
 */
package com.valsanor.scanner.app.fragment.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class HomeTabMainFragment$MBinder<T extends HomeTabMainFragment> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget target, Object root, T border) {
        border.tab_bar_home = (Element) target.findElement(appContext, root, R.id.tab_bar_home);
        border.ll_create_excel = (Element) target.findElement(appContext, root, R.id.ll_create_excel);
        border.ll_main_box = (Element) target.findElement(appContext, root, R.id.ll_main_box);
    }

    public void unBind(T border) {
        border.tab_bar_home = null;
        border.ll_create_excel = null;
        border.ll_main_box = null;
    }

    public void unBind(Object o) {
        unBind((T) (HomeTabMainFragment) o);
    }
}
