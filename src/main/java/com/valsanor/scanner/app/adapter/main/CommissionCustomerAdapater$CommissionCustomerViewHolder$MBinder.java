/*
 * Copies the five views of a commission customer row into the CommissionCustomerViewHolder fields
 * by layout id and casts each to Element. unBind sets every one of them back to null. An untyped
 * overload casts its argument to the holder type and delegates.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CommissionCustomerAdapater$CommissionCustomerViewHolder$MBinder<T extends CommissionCustomerAdapater.CommissionCustomerViewHolder> implements BindHelper.Binder<T> {
   @Override
   public void bind(AppContext app, BindHelper.BindTarget target, Object source, T inst) {
      inst.iv_avatar = (Element)target.findElement(app, source, R.id.iv_avatar);
      inst.tv_nickname = (Element)target.findElement(app, source, R.id.tv_nickname);
      inst.tv_time = (Element)target.findElement(app, source, R.id.tv_time);
      inst.tv_fee = (Element)target.findElement(app, source, R.id.tv_fee);
      inst.tv_count = (Element)target.findElement(app, source, R.id.tv_count);
   }

   /**
    * Clears the same fields bind sets; the holder must be bound again before onBind touches it.
    */
   public void unBind(T inst) {
      inst.iv_avatar = null;
      inst.tv_nickname = null;
      inst.tv_time = null;
      inst.tv_fee = null;
      inst.tv_count = null;
   }

   /**
    * Casting to the holder type means any other object makes this throw ClassCastException.
    */
   public void unBind(Object inst) {
      this.unBind((T)((CommissionCustomerAdapater.CommissionCustomerViewHolder)inst));
   }
}
