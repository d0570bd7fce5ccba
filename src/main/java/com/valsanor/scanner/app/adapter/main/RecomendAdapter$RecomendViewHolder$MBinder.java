/*
 * Fills each view field of a RecomendAdapter.RecomendViewHolder by looking up its layout id
 * through the BindTarget, and nulls them on unBind. Both methods cover the same eight fields and
 * must stay in step with the holder.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class RecomendAdapter$RecomendViewHolder$MBinder<T extends RecomendAdapter.RecomendViewHolder> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, T t) {
        // The field names do not always match the ids: ivImage comes from iv_image, while
        // sl_img_click_bg keeps the id's own spelling.
        t.ivImage = (Element) bindTarget.findElement(appContext, obj, R.id.iv_image);
        t.ivImagePress = (Element) bindTarget.findElement(appContext, obj, R.id.iv_image_press);
        t.tvClick = (Element) bindTarget.findElement(appContext, obj, R.id.tv_click);
        t.tvType = (Element) bindTarget.findElement(appContext, obj, R.id.tv_type);
        t.tvTitle = (Element) bindTarget.findElement(appContext, obj, R.id.tv_title);
        t.llTitleBox = (Element) bindTarget.findElement(appContext, obj, R.id.ll_title_box);
        t.tvFree = (Element) bindTarget.findElement(appContext, obj, R.id.tv_free);
        t.sl_img_click_bg = (Element) bindTarget.findElement(appContext, obj, R.id.sl_img_click_bg);
    }

    public void unBind(T t) {
        t.ivImage = null;
        t.ivImagePress = null;
        t.tvClick = null;
        t.tvType = null;
        t.tvTitle = null;
        t.llTitleBox = null;
        t.tvFree = null;
        t.sl_img_click_bg = null;
    }
}
