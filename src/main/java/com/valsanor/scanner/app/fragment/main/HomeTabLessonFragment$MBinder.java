/*
 * Looks up the lesson tab's content view and refresh container by id for the fragment's fields,
 * and nulls both on unBind. The Object overload throws ClassCastException for anything that is not
 * a lesson fragment.
 */
package com.valsanor.scanner.app.fragment.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class HomeTabLessonFragment$MBinder<T extends HomeTabLessonFragment> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget target, Object root, T border) {
        border.content = (Element) target.findElement(appContext, root, R.id.content);
        border.rl_main = (Element) target.findElement(appContext, root, R.id.rl_main);
    }

    public void unBind(T border) {
        border.content = null;
        border.rl_main = null;
    }

    public void unBind(Object o) {
        unBind((T) (HomeTabLessonFragment) o);
    }
}
