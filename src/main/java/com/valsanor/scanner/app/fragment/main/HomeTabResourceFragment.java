/*
 * Shows the resource download tab: it places a CategoryListFragment for "153" in fl_main once at
 * init. It re-applies the "资源下载" title, back style and right icon each time the tab is shown.
 */
package com.valsanor.scanner.app.fragment.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.fragment.base.LazyFragment;

import max.main.UiElement;

public class HomeTabResourceFragment extends LazyFragment {
    @Override
    public int onLayout() {
        return R.layout.fragment_hometab_resource;
    }

    @Override
    public void onInit(UiElement rootElement) {
        appContext.replaceFragment(R.id.fl_main, CategoryListFragment.instance("153"));
        initNav();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        initNav();
    }

    void initNav() {
        getBaseActivity().showNavBar("资源下载", false);
        getBaseActivity().getNavBar().setBackStyle();
        getBaseActivity().getNavBar().setRightIcon(0);
    }
}
