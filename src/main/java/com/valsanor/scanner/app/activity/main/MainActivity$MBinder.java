/*
 * Fills MainActivity's banner and tab bar fields with the elements found by id. Both fields are
 * package-private so that this binder can set them.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

/**
 * Binds the banner and the tab bar of MainActivity by id.
 */
public class MainActivity$MBinder<T extends MainActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object o, T target) {
        target.hbv_banner = (Element) bindTarget.findElement(appContext, o, R.id.hbv_banner);
        // The element is turned into an MTabBarLayout by MainActivity, not here.
        target.tab_bar_main = (Element) bindTarget.findElement(appContext, o, R.id.tab_bar_main);
    }
}
