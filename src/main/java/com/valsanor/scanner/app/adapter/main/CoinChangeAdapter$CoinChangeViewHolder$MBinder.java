/*
 * Fills a coin exchange row holder's five Element fields by looking up each layout id through the
 * finder, and sets them back to null on unbind. The Object overload casts to the holder type and
 * delegates to the typed one.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CoinChangeAdapter$CoinChangeViewHolder$MBinder<T extends CoinChangeAdapter.CoinChangeViewHolder> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext max, BindHelper.BindTarget finder, Object source, T target) {
        target.btnChange = (Element) finder.findElement(max, source, R.id.btn_change);
        target.ivChangeImage = (Element) finder.findElement(max, source, R.id.iv_change_image);
        target.tvName = (Element) finder.findElement(max, source, R.id.tv_name);
        target.tvDetail = (Element) finder.findElement(max, source, R.id.tv_detail);
        target.tvDescription = (Element) finder.findElement(max, source, R.id.tv_description);
    }

    public void unBind(T target) {
        target.btnChange = null;
        target.ivChangeImage = null;
        target.tvName = null;
        target.tvDetail = null;
        target.tvDescription = null;
    }

    /**
     * This path relies on an unchecked cast, so the argument must be a CoinChangeViewHolder or the
     * cast fails.
     */
    public void unBind(Object target) {
        // 转换
        T holder = (T) target;
        unBind(holder);
    }
}
