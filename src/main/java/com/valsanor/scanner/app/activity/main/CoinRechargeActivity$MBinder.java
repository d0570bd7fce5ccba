/*
 * Assigns CoinRechargeActivity's two Element fields, givUser and rvRechargeGold, from their layout
 * ids through the BindTarget. unBind nulls both fields again.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CoinRechargeActivity$MBinder<T extends CoinRechargeActivity> implements BindHelper.Binder<T> {
  @Override
  public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, final T t) {
    t.givUser = (Element) bindTarget.findElement(appContext, obj, R.id.giv_user);
    t.rvRechargeGold = (Element) bindTarget.findElement(appContext, obj, R.id.rv_recharge_gold);
  }

  /**
   * After this, the reload listener registered in onInit would find givUser set to null.
   */
  public void unBind(T t) {
    t.givUser = null;
    t.rvRechargeGold = null;
  }
}
