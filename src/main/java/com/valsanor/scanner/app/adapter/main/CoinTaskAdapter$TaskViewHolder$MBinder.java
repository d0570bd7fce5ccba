/*
 * Copies the views of a coin task row into the matching TaskViewHolder fields and clears them
 * again. bind looks each view up by its layout id through the BindHelper target and casts it to
 * Element. unBind sets the same six fields back to null.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CoinTaskAdapter$TaskViewHolder$MBinder<T extends CoinTaskAdapter.TaskViewHolder> implements BindHelper.Binder<T> {
   @Override
   public void bind(AppContext app, BindHelper.BindTarget target, Object source, T inst) {
      inst.ivTaskImage = (Element)target.findElement(app, source, R.id.iv_task_image);
      inst.tvName = (Element)target.findElement(app, source, R.id.tv_name);
      inst.tvDetail = (Element)target.findElement(app, source, R.id.tv_detail);
      inst.tvDescription = (Element)target.findElement(app, source, R.id.tv_description);
      inst.btnDo = (Element)target.findElement(app, source, R.id.btn_do);
      inst.tvFinish = (Element)target.findElement(app, source, R.id.tv_finish);
   }

   /**
    * Clears exactly the six fields that bind fills, so a holder that has been unbound gives a
    * NullPointerException on any later use until bind runs again.
    */
   public void unBind(T inst) {
      inst.ivTaskImage = null;
      inst.tvName = null;
      inst.tvDetail = null;
      inst.tvDescription = null;
      inst.btnDo = null;
      inst.tvFinish = null;
   }

   /**
    * Untyped entry point: it casts to the holder type and then delegates, so passing any other
    * object throws ClassCastException.
    */
   public void unBind(Object inst) {
      this.unBind((T)((CoinTaskAdapter.TaskViewHolder)inst));
   }
}
