/*
 * Copies the four text views of a commission rule row into the CommissionListViewHolder fields by
 * layout id and casts each to Element. unBind sets them back to null. The Object overload casts to
 * the holder type first.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CommissionListAdapater$CommissionListViewHolder$MBinder<T extends CommissionListAdapater.CommissionListViewHolder> implements BindHelper.Binder<T> {
   @Override
   public void bind(AppContext app, BindHelper.BindTarget target, Object source, T inst) {
      inst.tv_name = (Element)target.findElement(app, source, R.id.tv_name);
      inst.tv_price = (Element)target.findElement(app, source, R.id.tv_price);
      inst.tv_commission_price1 = (Element)target.findElement(app, source, R.id.tv_commission_price1);
      inst.tv_commission_price2 = (Element)target.findElement(app, source, R.id.tv_commission_price2);
   }

   /**
    * Touches only the four fields bind assigns, so the two methods must stay in step when the
    * layout changes.
    */
   public void unBind(T inst) {
      inst.tv_name = null;
      inst.tv_price = null;
      inst.tv_commission_price1 = null;
      inst.tv_commission_price2 = null;
   }

   /**
    * Throws ClassCastException for anything that is not this holder type.
    */
   public void unBind(Object inst) {
      this.unBind((T)((CommissionListAdapater.CommissionListViewHolder)inst));
   }
}
