/*
 * Connects each view field of AgreeUserPrivacyDialog to the element in its layout with the
 * matching id, and releases them again. bind looks up all ten ids through the finder on the given
 * source and casts each to Element. unBind nulls the same ten fields.
 */
package com.valsanor.scanner.app.dialog.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class AgreeUserPrivacyDialog$MBinder<T extends AgreeUserPrivacyDialog> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext ct, BindHelper.BindTarget finder, Object source, T target) {
        target.tv_user = (Element) finder.findElement(ct, source, R.id.tv_user);
		target.tv_privacy = (Element) finder.findElement(ct, source, R.id.tv_privacy);
		target.btn_no_agree = (Element) finder.findElement(ct, source, R.id.btn_no_agree);
		target.btn_agree = (Element) finder.findElement(ct, source, R.id.btn_agree);
		target.wv_privacy = (Element) finder.findElement(ct, source, R.id.wv_privacy);
		target.ll_privacy = (Element) finder.findElement(ct, source, R.id.ll_privacy);
		target.ll_home = (Element) finder.findElement(ct, source, R.id.ll_home);
		target.iv_back = (Element) finder.findElement(ct, source, R.id.iv_back);
		target.tv_title = (Element) finder.findElement(ct, source, R.id.tv_title);
		target.uc_title = (Element) finder.findElement(ct, source, R.id.uc_title);

    }

    /**
     * Every field bind sets is cleared here; the two lists must stay in step when a view is added
     * or removed.
     */
    public void unBind(T target) {
        target.tv_user = null;
		target.tv_privacy = null;
		target.btn_no_agree = null;
		target.btn_agree = null;
		target.wv_privacy = null;
		target.ll_privacy = null;
		target.ll_home = null;
		target.iv_back = null;
		target.tv_title = null;
		target.uc_title = null;
    }
}
