/*
 * Copies each view element looked up by resource id into the matching field of a
 * PurchaseVipActivity, and clears those same fields again in unBind. Both methods cover the same
 * twenty fields in the same order, so a view field added to the activity has to be added to both
 * lists, or it either stays null after binding or keeps its element after unbinding.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

/**
 * Generic over the activity type, so a subclass of PurchaseVipActivity can use the same binder; it
 * has to stay in the activity's package because the fields it writes have package access.
 */
public class PurchaseVipActivity$MBinder<T extends PurchaseVipActivity> implements BindHelper.Binder<T> {
  @Override
  public void bind(AppContext context, BindHelper.BindTarget bindElement, Object object,
      T target) {
    // Each lookup passes the same context and object to bindElement with one layout id; a null
    // result is stored as null, while a result that is not an Element makes the cast throw
    // ClassCastException.
    target.rl_main = (Element)bindElement.findElement(context, object, R.id.rl_main);
    target.givUser = (Element)bindElement.findElement(context, object, R.id.giv_user);
    target.rv_vip = (Element)bindElement.findElement(context, object, R.id.rv_vip);
    target.btn_order = (Element)bindElement.findElement(context, object, R.id.btn_order);
    target.tvVipDue = (Element)bindElement.findElement(context, object, R.id.tv_vip_due);
    target.ll_vip_tequan = (Element)bindElement.findElement(context, object, R.id.ll_vip_tequan);
    target.ll_vip_all_tequan = (Element)bindElement.findElement(context, object, R.id.ll_vip_all_tequan);
    target.rl_paytype_wechat = (Element)bindElement.findElement(context, object, R.id.rl_paytype_wechat);
    target.rl_paytype_alipay = (Element)bindElement.findElement(context, object, R.id.rl_paytype_alipay);
    target.vip_image = (Element)bindElement.findElement(context, object, R.id.vip_image);
    target.sl_img_box = (Element)bindElement.findElement(context, object, R.id.sl_img_box);
    target.sl_img_click_bg = (Element)bindElement.findElement(context, object, R.id.sl_img_click_bg);
    target.iv_angle = (Element)bindElement.findElement(context, object, R.id.iv_angle);
    target.ll_comment_box = (Element)bindElement.findElement(context, object, R.id.ll_comment_box);
    target.rv_comments = (Element)bindElement.findElement(context, object, R.id.rv_comments);
    target.tv_order_remind = (Element)bindElement.findElement(context, object, R.id.tv_order_remind);
    target.ll_order_remind = (Element)bindElement.findElement(context, object, R.id.ll_order_remind);
    target.player_main = (Element)bindElement.findElement(context, object, R.id.player_main);
    target.video_surface_box = (Element)bindElement.findElement(context, object, R.id.video_surface_box);
    target.player_main_click = (Element)bindElement.findElement(context, object, R.id.player_main_click);
  }

  /**
   * Nulls every field that bind set, releasing the activity's references to its views; adapters,
   * the video player, payType and other non-view state are left as they are.
   */
  public void unBind(T target) {
    target.rl_main = null;
    target.givUser = null;
    target.rv_vip = null;
    target.btn_order = null;
    target.tvVipDue = null;
    target.ll_vip_tequan = null;
    target.ll_vip_all_tequan = null;
    target.rl_paytype_wechat = null;
    target.rl_paytype_alipay = null;
    target.vip_image = null;
    target.sl_img_box = null;
    target.sl_img_click_bg = null;
    target.iv_angle = null;
    target.ll_comment_box = null;
    target.rv_comments = null;
    target.tv_order_remind = null;
    target.ll_order_remind = null;
    target.player_main = null;
    target.video_surface_box = null;
    target.player_main_click = null;
  }
}
