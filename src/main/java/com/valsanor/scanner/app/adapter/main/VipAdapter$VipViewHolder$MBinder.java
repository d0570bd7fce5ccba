/*
 * Connects each view field of a VipAdapter row holder to the layout element with the matching id,
 * and releases them again. bind looks up all six ids through the finder on the given source and
 * casts each result to Element. unBind sets the same six fields to null so the holder no longer
 * refers to the row's views.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class VipAdapter$VipViewHolder$MBinder<T extends VipAdapter.VipViewHolder> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext ct, BindHelper.BindTarget finder, Object source, T target) {
        target.ivChangeImage = (Element) finder.findElement(ct, source, R.id.iv_change_image);
		target.iv_check = (Element) finder.findElement(ct, source, R.id.iv_check);
		target.tvName = (Element) finder.findElement(ct, source, R.id.tv_name);
		target.tvDetail = (Element) finder.findElement(ct, source, R.id.tv_detail);
		target.tv_price = (Element) finder.findElement(ct, source, R.id.tv_price);
		target.tv_old_price = (Element) finder.findElement(ct, source, R.id.tv_old_price);

    }

    /**
     * Clears exactly the fields bind fills; a field added to one method must be added to the
     * other.
     */
    public void unBind(T target) {
        target.ivChangeImage = null;
		target.iv_check = null;
		target.tvName = null;
		target.tvDetail = null;
		target.tv_price = null;
		target.tv_old_price = null;

    }
}
