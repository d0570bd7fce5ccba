/*
 * Looks up nine elements by resource id in the bound source and assigns them to the matching
 * package-private fields of CloudDocumentFragment. unBind sets the same nine fields back to null.
 * The fragment reads these fields in onInit, loadData and load, so binding has to happen before
 * any of those run.
 */
package com.valsanor.scanner.app.fragment.main;

import max.main.manager.BindHelper;

public class CloudDocumentFragment$MBinder<T extends CloudDocumentFragment> implements BindHelper.Binder<T> {
    /**
     * Each lookup result is cast to Element. Ids and field names match one to one, for example
     * R.id.tv_nodata goes into tv_nodata.
     */
    @Override
    public void bind(max.main.AppContext appContext, final BindHelper.BindTarget finder, Object source, T target) {
        target.rl_main = ((com.valsanor.scanner.app.Element) (finder.findElement(appContext, source, com.valsanor.scanner.R.id.rl_main)));
        target.rv_main = ((com.valsanor.scanner.app.Element) (finder.findElement(appContext, source, com.valsanor.scanner.R.id.rv_main)));
        target.tv_nodata = ((com.valsanor.scanner.app.Element) (finder.findElement(appContext, source, com.valsanor.scanner.R.id.tv_nodata)));
        target.btn_create = ((com.valsanor.scanner.app.Element) (finder.findElement(appContext, source, com.valsanor.scanner.R.id.btn_create)));
        target.banner = ((com.valsanor.scanner.app.Element) (finder.findElement(appContext, source, com.valsanor.scanner.R.id.banner)));
        target.ll_create_excel = ((com.valsanor.scanner.app.Element) (finder.findElement(appContext, source, com.valsanor.scanner.R.id.ll_create_excel)));
        target.ll_cloud_welcome = ((com.valsanor.scanner.app.Element) (finder.findElement(appContext, source, com.valsanor.scanner.R.id.ll_cloud_welcome)));
        target.ll_cloud_main = ((com.valsanor.scanner.app.Element) (finder.findElement(appContext, source, com.valsanor.scanner.R.id.ll_cloud_main)));
        target.btn_login = ((com.valsanor.scanner.app.Element) (finder.findElement(appContext, source, com.valsanor.scanner.R.id.btn_login)));
    }

    /**
     * Clears every bound field, so any later use of these elements on this fragment fails with a
     * null reference.
     */
    public void unBind(T target) {
        target.rl_main = null;
        target.rv_main = null;
        target.tv_nodata = null;
        target.btn_create = null;
        target.banner = null;
        target.ll_create_excel = null;
        target.ll_cloud_welcome = null;
        target.ll_cloud_main = null;
        target.btn_login = null;
    }
}
