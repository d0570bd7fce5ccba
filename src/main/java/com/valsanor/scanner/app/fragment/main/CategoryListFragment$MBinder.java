/*
 * Copies the rv_list and rl_list elements found in the bound source into the target fragment's
 * rvList and rl_list fields, and sets both fields back to null in unBind.
 */
package com.valsanor.scanner.app.fragment.main;

import max.main.manager.BindHelper;

public class CategoryListFragment$MBinder<T extends CategoryListFragment> implements BindHelper.Binder<T> {
    @Override
    public void bind(max.main.AppContext appContext, final BindHelper.BindTarget finder, Object source, T target) {
        target.rvList = ((com.valsanor.scanner.app.Element) (finder.findElement(appContext, source, com.valsanor.scanner.R.id.rv_list)));
        target.rl_list = ((com.valsanor.scanner.app.Element) (finder.findElement(appContext, source, com.valsanor.scanner.R.id.rl_list)));
    }

    public void unBind(T target) {
        target.rvList = null;
        target.rl_list = null;
    }
}
