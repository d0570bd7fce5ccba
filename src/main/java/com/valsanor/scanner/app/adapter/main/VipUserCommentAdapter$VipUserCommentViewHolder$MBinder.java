/*
 * Connects each view field of a VipUserCommentAdapter row holder to the layout element with the
 * matching id, and releases them again. bind looks up the five ids through the finder on the given
 * source and casts each result to Element, and unBind sets the same fields to null.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class VipUserCommentAdapter$VipUserCommentViewHolder$MBinder<T extends VipUserCommentAdapter.VipUserCommentViewHolder> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext ct, BindHelper.BindTarget finder, Object source, T target) {
        target.sl_main = (Element) finder.findElement(ct, source, R.id.sl_main);
		target.iv_avatar = (Element) finder.findElement(ct, source, R.id.iv_avatar);
		target.tv_nickname = (Element) finder.findElement(ct, source, R.id.tv_nickname);
		target.wl_tags = (Element) finder.findElement(ct, source, R.id.wl_tags);
		target.iv_text = (Element) finder.findElement(ct, source, R.id.iv_text);

    }

    public void unBind(T target) {
        target.sl_main = null;
		target.iv_avatar = null;
		target.tv_nickname = null;
		target.wl_tags = null;
		target.iv_text = null;

    }
}
