/*
 * Copies the six views of a commission log row into the CommissionLogViewHolder fields by layout
 * id and casts each to Element. unBind sets all six back to null. The untyped overload casts to
 * the holder type and delegates.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CommissionLogAdapater$CommissionLogViewHolder$MBinder<T extends CommissionLogAdapater.CommissionLogViewHolder> implements BindHelper.Binder<T> {
   @Override
   public void bind(AppContext app, BindHelper.BindTarget target, Object source, T inst) {
      inst.iv_avatar = (Element)target.findElement(app, source, R.id.iv_avatar);
      inst.tv_nickname = (Element)target.findElement(app, source, R.id.tv_nickname);
      inst.tv_time = (Element)target.findElement(app, source, R.id.tv_time);
      inst.tv_price = (Element)target.findElement(app, source, R.id.tv_price);
      inst.tv_desp = (Element)target.findElement(app, source, R.id.tv_desp);
      inst.tv_status = (Element)target.findElement(app, source, R.id.tv_status);
   }

   /**
    * Mirrors bind field for field; a view added to the layout needs a line in both methods.
    */
   public void unBind(T inst) {
      inst.iv_avatar = null;
      inst.tv_nickname = null;
      inst.tv_time = null;
      inst.tv_price = null;
      inst.tv_desp = null;
      inst.tv_status = null;
   }

   /**
    * Any other type passed here causes a ClassCastException.
    */
   public void unBind(Object inst) {
      this.unBind((T)((CommissionLogAdapater.CommissionLogViewHolder)inst));
   }
}
