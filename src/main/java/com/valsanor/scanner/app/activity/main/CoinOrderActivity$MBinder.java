/*
 * Fills and clears the eight Element fields that CoinOrderActivity uses for its order screen. bind
 * looks up each layout id through the BindTarget for the given source object and casts the result
 * to Element. unBind sets the same eight fields back to null.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CoinOrderActivity$MBinder<T extends CoinOrderActivity> implements BindHelper.Binder<T> {
  @Override
  public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, final T t) {
    // Each field is assigned directly, so every name here must match a package-visible field
    // declared in CoinOrderActivity, and every id must exist in the layout that the lookup
    // searches.
    t.tvServiceCustomerQQ = (Element) bindTarget.findElement(appContext, obj, R.id.tv_service_customer_qq);
    t.tvCopyOrderid = (Element) bindTarget.findElement(appContext, obj, R.id.tv_copy_orderid);
    t.tvDescription = (Element) bindTarget.findElement(appContext, obj, R.id.tv_description);
    t.tvPayAlipay = (Element) bindTarget.findElement(appContext, obj, R.id.tv_pay_alipay);
    t.tv_pay_wx = (Element) bindTarget.findElement(appContext, obj, R.id.tv_pay_wx);
    t.tvOrderid = (Element) bindTarget.findElement(appContext, obj, R.id.tv_orderid);
    t.tv_offline_alipay = (Element) bindTarget.findElement(appContext, obj, R.id.tv_offline_alipay);
    t.ll_order = (Element) bindTarget.findElement(appContext, obj, R.id.ll_order);
  }

  public void unBind(T t) {
    // This clears exactly the fields that bind set. Any click handler or callback that touches one
    // of these Elements after unBind will see null.
    t.tvServiceCustomerQQ = null;
    t.tvCopyOrderid = null;
    t.tvDescription = null;
    t.tvPayAlipay = null;
    t.tv_pay_wx = null;
    t.tvOrderid = null;
    t.tv_offline_alipay = null;
    t.ll_order = null;
  }
}
