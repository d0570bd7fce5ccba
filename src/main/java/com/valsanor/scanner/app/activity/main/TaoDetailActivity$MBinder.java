/*
 * Connects the nine Element fields of TaoDetailActivity to views by resource id, and clears them
 * again. bind casts each findElement result to Element. unBind nulls the same nine fields, so none
 * keeps a view reference after unbinding.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

/**
 * Being in the activity's package allows direct assignment to its package-private fields.
 */
public class TaoDetailActivity$MBinder<T extends TaoDetailActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext context, BindHelper.BindTarget target, Object source, T activity) {
        activity.rlTaobaoLoading = (Element)target.findElement(context, source, R.id.rl_taobao_loading);
        activity.ivImage = (Element)target.findElement(context, source, R.id.iv_image);
        activity.tvClick = (Element)target.findElement(context, source, R.id.tv_click);
        activity.tvTitile = (Element)target.findElement(context, source, R.id.tv_titile);
        activity.tvPrice = (Element)target.findElement(context, source, R.id.tv_price);
        activity.rlBuy = (Element)target.findElement(context, source, R.id.rl_buy);
        activity.wvTaoDetail = (Element)target.findElement(context, source, R.id.wv_tao_detail);
        activity.tvOldPrice = (Element)target.findElement(context, source, R.id.tv_old_price);
        activity.tvQuan = (Element)target.findElement(context, source, R.id.tv_quan);
    }

    public void unBind(T activity) {
        activity.rlTaobaoLoading = null;
        activity.ivImage = null;
        activity.tvClick = null;
        activity.tvTitile = null;
        activity.tvPrice = null;
        activity.rlBuy = null;
        activity.wvTaoDetail = null;
        activity.tvOldPrice = null;
        activity.tvQuan = null;
    }

    public void unBind(Object object) {
        // The cast selects unBind(T) over this overload, and it fails for objects that are not a
        // TaoDetailActivity.
        this.unBind((T) object);
    }
}
