/*
 * Supplies view_lazy as the lazy-loading placeholder layout; everything else comes from
 * LayoutFragment.
 */
package com.valsanor.scanner.app.fragment.base;

import com.valsanor.scanner.R;

public abstract class LazyFragment extends LayoutFragment {

    @Override
    public int getLazyLoadingLayout() {
        return R.layout.view_lazy;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }
}
