/*
 * Fills the tips list fragment's tab-strip and pager fields from the layout by id and clears them
 * on unBind, so bind must precede onInit. The Object overload casts its argument and throws
 * ClassCastException for any other type.
 */
package com.valsanor.scanner.app.fragment.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class HomeTabJiqiaoListFragment$MBinder<T extends HomeTabJiqiaoListFragment> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget target, Object root, T border) {
        border.tl_jiqiao_main = (Element) target.findElement(appContext, root, R.id.tl_jiqiao_main);
        border.vp_jiqiao_main = (Element) target.findElement(appContext, root, R.id.vp_jiqiao_main);
    }

    public void unBind(T border) {
        border.tl_jiqiao_main = null;
        border.vp_jiqiao_main = null;
    }

    public void unBind(Object o) {
        unBind((T) (HomeTabJiqiaoListFragment) o);
    }
}
