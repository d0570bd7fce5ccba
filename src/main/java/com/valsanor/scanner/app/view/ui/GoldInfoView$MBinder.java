/*
 * Connects the fields of a GoldInfoView to the elements of its inflated layout, and later releases
 * them. bind looks up ten layout ids through the given BindTarget and stores each result, cast to
 * Element, in the matching package-private field. unBind sets the same ten fields back to null, so
 * the view can use them only between the two calls.
 */
package com.valsanor.scanner.app.view.ui;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class GoldInfoView$MBinder<T extends GoldInfoView> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext uI, BindHelper.BindTarget source, Object ui, T target) {
        // Every lookup passes the same context and container, so all ten elements come from one
        // layout tree.
        target.tvGoldCoin = (Element) source.findElement(uI, ui, R.id.tv_gold_coin);
        target.tvChangeCoin = (Element) source.findElement(uI, ui, R.id.tv_change_coin);
        target.tvRechargeCoin = (Element) source.findElement(uI, ui, R.id.tv_recharge_coin);
        target.llUserInfo = (Element) source.findElement(uI, ui, R.id.ll_user_info);
        target.ivAvatar = (Element) source.findElement(uI, ui, R.id.iv_avatar);
        target.tvNickname = (Element) source.findElement(uI, ui, R.id.tv_nickname);
        target.tvVipStatus = (Element) source.findElement(uI, ui, R.id.tv_vip_status);
        target.tvDownloadScore = (Element) source.findElement(uI, ui, R.id.tv_download_score);
        target.ll_user_gold = (Element) source.findElement(uI, ui, R.id.ll_user_gold);
        target.ll_user_split = (Element) source.findElement(uI, ui, R.id.ll_user_split);
    }

    public void unBind(T target) {
        target.tvGoldCoin = null;
        target.tvChangeCoin = null;
        target.tvRechargeCoin = null;
        target.llUserInfo = null;
        target.ivAvatar = null;
        target.tvNickname = null;
        target.tvVipStatus = null;
        target.tvDownloadScore = null;
        target.ll_user_gold = null;
        target.ll_user_split = null;
    }

    public void unBind(Object obj) {
        // The cast to GoldInfoView throws ClassCastException for any other object before any field
        // is cleared.
        unBind((T) (GoldInfoView) obj);
    }
}
