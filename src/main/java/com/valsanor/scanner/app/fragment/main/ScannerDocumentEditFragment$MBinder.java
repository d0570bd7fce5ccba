/*
 * Copies the crop and pb_loading views out of a bound layout into a ScannerDocumentEditFragment's
 * fields on bind, and sets both fields back to null on unBind so the fragment keeps no view
 * references.
 */
package com.valsanor.scanner.app.fragment.main;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class ScannerDocumentEditFragment$MBinder<T extends ScannerDocumentEditFragment> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, T t) {
        t.crop = (com.valsanor.scanner.app.Element) bindTarget.findElement(appContext, obj, com.valsanor.scanner.R.id.crop);
        t.pb_loading = (com.valsanor.scanner.app.Element) bindTarget.findElement(appContext, obj, com.valsanor.scanner.R.id.pb_loading);
    }

    public void unBind(T t) {
        t.crop = null;
        t.pb_loading = null;
    }

}
