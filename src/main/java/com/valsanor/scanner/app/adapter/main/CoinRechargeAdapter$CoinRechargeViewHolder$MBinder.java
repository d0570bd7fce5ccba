/*
 * Binds the four views of a coin recharge row into the holder's Element fields by layout id, and
 * clears them on unbind. The Object overload casts to the holder type and delegates.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CoinRechargeAdapter$CoinRechargeViewHolder$MBinder<T extends CoinRechargeAdapter.CoinRechargeViewHolder> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext max, BindHelper.BindTarget finder, Object source, T target) {
        target.ivImage = (Element) finder.findElement(max, source, R.id.iv_image);
        target.tvCoin = (Element) finder.findElement(max, source, R.id.tv_coin);
        target.tvTitle = (Element) finder.findElement(max, source, R.id.tv_title);
        target.rlAction = (Element) finder.findElement(max, source, R.id.rl_action);
    }

    public void unBind(T target) {
        target.ivImage = null;
        target.tvCoin = null;
        target.tvTitle = null;
        target.rlAction = null;
    }

    /**
     * Entry point for callers that only hold an Object. The cast requires a
     * CoinRechargeViewHolder.
     */
    public void unBind(Object target) {
        // 转换
        T holder = (T) target;
        unBind(holder);
    }
}
