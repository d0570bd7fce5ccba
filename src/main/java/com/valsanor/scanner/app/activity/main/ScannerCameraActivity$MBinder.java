/*
 * Fills ScannerCameraActivity's fields with the elements found by id: the guide text, the
 * take-photo action and the album action. They are package-private so that this binder can assign
 * them.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

/**
 * Binds the guide text and the actions of ScannerCameraActivity by id.
 */
public class ScannerCameraActivity$MBinder<T extends ScannerCameraActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object o, T target) {
        target.tv_layer_hint = (Element) bindTarget.findElement(appContext, o, R.id.tv_layer_hint);
        target.ll_take = (Element) bindTarget.findElement(appContext, o, R.id.ll_take);
        // ll_pick is shown only when the caller allows the album.
        target.ll_pick = (Element) bindTarget.findElement(appContext, o, R.id.ll_pick);
    }
}
