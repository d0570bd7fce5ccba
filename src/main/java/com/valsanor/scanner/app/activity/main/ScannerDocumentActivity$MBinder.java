/*
 * Fills ScannerDocumentActivity's fields with the elements found by id: the frame that hosts the
 * page being edited, the take and pick actions, the three page edits, the page counter and the
 * next button. The fields are package-private so that this binder can set each of them.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

/**
 * Binds the page area and the actions of ScannerDocumentActivity by id.
 */
public class ScannerDocumentActivity$MBinder<T extends ScannerDocumentActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object o, T target) {
        // fl_page holds the editing fragment, which the activity swaps by the same id,
        // R.id.fl_page.
        target.fl_page = (Element) bindTarget.findElement(appContext, o, R.id.fl_page);
        target.ll_take = (Element) bindTarget.findElement(appContext, o, R.id.ll_take);
        target.ll_pick = (Element) bindTarget.findElement(appContext, o, R.id.ll_pick);
        target.ll_rotate_left = (Element) bindTarget.findElement(appContext, o, R.id.ll_rotate_left);
        target.ll_rotate_right = (Element) bindTarget.findElement(appContext, o, R.id.ll_rotate_right);
        target.ll_restore = (Element) bindTarget.findElement(appContext, o, R.id.ll_restore);
        target.tv_count = (Element) bindTarget.findElement(appContext, o, R.id.tv_count);
        target.btn_next = (Element) bindTarget.findElement(appContext, o, R.id.btn_next);
    }
}
