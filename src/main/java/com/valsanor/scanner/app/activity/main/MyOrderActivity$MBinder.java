/*
 * Fills MyOrderActivity's refresh layout and list fields with the elements found by id. The fields
 * are package-private so that this binder can assign them.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

/**
 * Binds the refresh layout and the order list of MyOrderActivity by id.
 */
public class MyOrderActivity$MBinder<T extends MyOrderActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object o, T target) {
        target.rl_list = (Element) bindTarget.findElement(appContext, o, R.id.rl_list);
        // rv_list is later used as a RecyclerView, and rl_list as an MRefreshLayout.
        target.rv_list = (Element) bindTarget.findElement(appContext, o, R.id.rv_list);
    }
}
