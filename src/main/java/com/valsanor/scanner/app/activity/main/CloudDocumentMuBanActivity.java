/*
 * Shows the template list by placing a CategoryListFragment for category "168", with hit counts
 * hidden, into fragment_main. A MubanFilterManager is created around that same fragment and kept
 * in a field. A search entry in the nav bar, which opens SearchSpreadMubanActivity, appears only
 * when the app config is loaded and has search spread enabled.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.fragment.main.CategoryListFragment;

import com.valsanor.scanner.manager.app.AppManager;

import app.model.AppConfigModel;
import app.ocr.MubanFilterManager;

public class CloudDocumentMuBanActivity extends BaseFeatureActivity {

    public static void open(){
        open(CloudDocumentMuBanActivity.class);
    }

    MubanFilterManager mubanFilterManager;
    @Override
    protected void onInit() {
        showNavBar("Office办公模板", true);
        CategoryListFragment cp = CategoryListFragment.instance("168", true);
        cp.setHideHits(true);
        this.mubanFilterManager = MubanFilterManager.create(appContext, cp);
        appContext.replaceFragment(R.id.fragment_main,cp);
        AppConfigModel appConfigModel = AppManager.instance(appContext).getAppConfig();
        // A null config simply means the search entry is left out.
        if (appConfigModel != null && appConfigModel.isSearchSpreadEnabled()) {
            getNavBar().setRightText("搜索");
            getNavBar().setRightTextClickListener(element -> SearchSpreadMubanActivity.open());
        }
    }


    @Override
    protected int onLayout() {
        return R.layout.activity_fragment_normal;
    }
}
