/*
 * Copies a looked-up view element into each field of a MyOrderAdapter.MyOrderViewHolder, and
 * clears those fields again. bind and unBind touch the same nine fields, so a view added to the
 * holder must be added to both methods.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class MyOrderAdapter$MyOrderViewHolder$MBinder<T extends MyOrderAdapter.MyOrderViewHolder> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, T t) {
        // Each lookup passes the resource id from the row layout to the BindTarget together with
        // appContext and obj, and casts the result to Element, the type the holder fields use.
        t.ll_box = (Element) bindTarget.findElement(appContext, obj, R.id.ll_box);
        t.tv_orderid = (Element) bindTarget.findElement(appContext, obj, R.id.tv_orderid);
        t.tv_status = (Element) bindTarget.findElement(appContext, obj, R.id.tv_status);
        t.tv_title = (Element) bindTarget.findElement(appContext, obj, R.id.tv_title);
        t.tv_pay_price = (Element) bindTarget.findElement(appContext, obj, R.id.tv_pay_price);
        t.tv_ordertime = (Element) bindTarget.findElement(appContext, obj, R.id.tv_ordertime);
        t.rl_action_box = (Element) bindTarget.findElement(appContext, obj, R.id.rl_action_box);
        t.tv_order_cancel = (Element) bindTarget.findElement(appContext, obj, R.id.tv_order_cancel);
        t.tv_order_pay = (Element) bindTarget.findElement(appContext, obj, R.id.tv_order_pay);
    }

    /**
     * Nulls every field that bind set, so the holder no longer refers to the row's views.
     */
    public void unBind(T t) {
        t.ll_box = null;
        t.tv_orderid = null;
        t.tv_status = null;
        t.tv_title = null;
        t.tv_pay_price = null;
        t.tv_ordertime = null;
        t.rl_action_box = null;
        t.tv_order_cancel = null;
        t.tv_order_pay = null;
    }
}
