/*
 * Tab bar widget that inflates its own layout, which holds a header container, a bar holding the
 * header and tabs, and a page area. Callers can reach the header, change the bar's background, and
 * choose whether the pages sit under the bar or behind it.
 */
package com.valsanor.scanner.app.view.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.valsanor.scanner.R;

import max.main.android.widget.tab.MTabBarLayout;

/**
 * A tab bar with a header area above the tabs; the pages sit below the bar or behind it.
 */
public class HeaderTabLayout extends MTabBarLayout {

    public HeaderTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.widget_header_tab_layout;
    }

    public View getHeaderView() {
        return findViewById(R.id.fl_header);
    }

    public void init() {
        updateViews();
    }

    public void setBarBackgroundResource(int resId) {
        findViewById(R.id.ll_header_bar).setBackgroundResource(resId);
    }

    /**
     * With below set, the pages start under the header and tabs; otherwise the bar overlays them.
     */
    public void setContentBelow(boolean below) {
        View pages = findViewById(R.id.fs_main);
        // The cast assumes the page area's parent is a RelativeLayout. Setting the params back
        // afterwards makes the view lay itself out again with the changed rule.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pages.getLayoutParams();
        if (below) {
            params.addRule(RelativeLayout.BELOW, R.id.ll_header_bar);
        } else {
            params.removeRule(RelativeLayout.BELOW);
        }
        pages.setLayoutParams(params);
    }
}
