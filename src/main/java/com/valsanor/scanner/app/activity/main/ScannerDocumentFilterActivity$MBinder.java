/*
 * Copies the view elements found by resource id in a layout into the matching fields of the filter
 * activity, and clears those fields again on unbind. bind must run before the activity touches any
 * of these fields, and after unBind all eight are null.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class ScannerDocumentFilterActivity$MBinder<T extends ScannerDocumentFilterActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext maxContext, BindHelper.BindTarget finder, Object object, T context) {
        // Each lookup passes the app context and the bind source object to the finder. The result
        // is cast to Element, so the finder must return that type for these ids.
        context.rv_list = (Element)finder.findElement(maxContext,object, R.id.rv_list);
        context.img_shgow = (Element)finder.findElement(maxContext,object, R.id.img_shgow);
        context.rv_fliter_list = (Element)finder.findElement(maxContext,object, R.id.rv_fliter_list);
        context.btn_share = (Element)finder.findElement(maxContext,object, R.id.btn_share);
        context.ll_action_save_pdf = (Element)finder.findElement(maxContext,object, R.id.ll_action_save_pdf);
        context.ll_action_print = (Element)finder.findElement(maxContext,object, R.id.ll_action_print);
        context.ll_action_share_img = (Element)finder.findElement(maxContext,object, R.id.ll_action_share_img);
        context.ll_action_share_pdf = (Element)finder.findElement(maxContext,object, R.id.ll_action_share_pdf);
    }

    public void unBind(T target) {
        target.rv_list = null;
        target.img_shgow = null;
        target.rv_fliter_list = null;
        target.btn_share = null;
        target.ll_action_save_pdf = null;
        target.ll_action_print = null;
        target.ll_action_share_img = null;
        target.ll_action_share_pdf = null;
    }

    /**
     * The erasure of T is ScannerDocumentFilterActivity, so passing any other type throws
     * ClassCastException here, before any field is cleared.
     */
    public void unBind(Object o) {
        unBind((T)o);
    }
}
