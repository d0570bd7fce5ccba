/*
 * Finds the rv_list and rl_list elements by resource id in the bound source and stores them in the
 * target CommissionCustomerFragment fields of the same names. unBind sets both fields back to
 * null.
 */
package com.valsanor.scanner.app.fragment.main;

import max.main.manager.BindHelper;

public class CommissionCustomerFragment$MBinder<T extends CommissionCustomerFragment> implements BindHelper.Binder<T> {
    @Override
    public void bind(max.main.AppContext appContext, final BindHelper.BindTarget finder, Object source, T target) {
        target.rv_list = ((com.valsanor.scanner.app.Element) (finder.findElement(appContext, source, com.valsanor.scanner.R.id.rv_list)));
        target.rl_list = ((com.valsanor.scanner.app.Element) (finder.findElement(appContext, source, com.valsanor.scanner.R.id.rl_list)));
    }

    public void unBind(T target) {
        target.rv_list = null;
        target.rl_list = null;
    }
}
