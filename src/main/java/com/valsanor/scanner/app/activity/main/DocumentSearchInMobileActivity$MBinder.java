/*
 * Connects the document-search activity's view fields to the views in its layout and releases them
 * again. bind looks each view up by resource id under parent through the BindTarget and stores it
 * as an Element in the matching field. unBind sets the same nine fields back to null, so the
 * activity stops holding the views.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class DocumentSearchInMobileActivity$MBinder<T extends DocumentSearchInMobileActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext app, BindHelper.BindTarget bt, Object parent, T vm) {
        vm.tv_search_path = (Element) bt.findElement(app, parent, R.id.tv_search_path);
        vm.rv_main = (Element) bt.findElement(app, parent, R.id.rv_main);
        vm.btn_stop = (Element) bt.findElement(app, parent, R.id.btn_stop);
        vm.tv_count = (Element) bt.findElement(app, parent, R.id.tv_count);
        vm.rl_search_loading = (Element) bt.findElement(app, parent, R.id.rl_search_loading);
        vm.sl_search = (Element) bt.findElement(app, parent, R.id.sl_search);
        vm.et_key = (Element) bt.findElement(app, parent, R.id.et_key);
        vm.iv_cancel = (Element) bt.findElement(app, parent, R.id.iv_cancel);
        vm.iv_search = (Element) bt.findElement(app, parent, R.id.iv_search);
    }

    /**
     * This must clear exactly the fields that bind sets, so a field added to one method has to be
     * added to the other.
     */
    public void unBind(T vm) {
        vm.tv_search_path = null;
        vm.rv_main = null;
        vm.btn_stop = null;
        vm.tv_count = null;
        vm.rl_search_loading = null;
        vm.sl_search = null;
        vm.et_key = null;
        vm.iv_cancel = null;
        vm.iv_search = null;
    }
}
