/*
 * Runs the spreadsheet home tab. It styles a header tab bar, then loads the app config, and only
 * the config callback builds the tab pages and the create button's handler. The config's template
 * flag decides whether a template category page is shown beside the cloud document page. It also
 * decides whether the create button opens the creation dialog directly or a cached two-item action
 * sheet. updateUI runs at init and on each return to the tab, refreshing the template filter once
 * it exists.
 */
package com.valsanor.scanner.app.fragment.main;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import app.model.AppConfigModel;
import app.ocr.MubanFilterManager;
import app.result.Response;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.activity.main.SpreadImportActivity;
import com.valsanor.scanner.app.dialog.main.CloudDocumentCreateDialog;
import com.valsanor.scanner.app.fragment.base.LazyFragment;
import com.valsanor.scanner.app.view.widget.header.HeaderTabLayout;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.StatisticsManager;

import java.util.ArrayList;

import ui.dialog.ActionSheetDialog;
import com.flyco.tablayout.listener.CustomTabEntity;

import max.main.UiElement;
import max.main.android.widget.tab.MTabBarLayout;

import app.callback.ResultCallback;

public class HomeTabMainFragment extends LazyFragment {
    /**
     * Null until the config callback runs; updateUI checks for that.
     */
    MubanFilterManager mubanFilterManager;
    Element tab_bar_home;
    Element ll_create_excel;
    /**
     * Built on the first create tap when templates are off, and reused on later taps.
     */
    ActionSheetDialog actionSheetDialog;
    Element ll_main_box;
    private static final int REQUESTCODE_FROM_FRAGMENT = 0X250;
    boolean enableExcelTemplete; // 是否启动模板功能

    @Override
    public int onLayout() {
        return R.layout.fragment_hometab_main;
    }

    @Override
    public void onInit(UiElement rootElement) {
        tab_bar_home.toView(HeaderTabLayout.class).setBarBackgroundResource(R.color.trans);
        appContext.element(tab_bar_home.toView(HeaderTabLayout.class).getTabLayout()).height(appContext.px(34.0F));
        tab_bar_home.toView(MTabBarLayout.class).getTabLayout().setIndicatorColor(appContext.colorResId(R.color.colorAccent));
        tab_bar_home.toView(MTabBarLayout.class).getTabLayout().setIndicatorMargin(0.0F, 0.0F, 0.0F, 0.0F);
        tab_bar_home.toView(HeaderTabLayout.class).setContentBelow(true);

        // The loading indicator covers the config load and is closed first in its callback.
        appContext.openLoading();
        AppManager.instance(appContext).loadConfig(false, new ResultCallback() {
            @Override
            public void onResult(Response result) {
                appContext.closeLoading();
                // Reset before reading so that a failed config load leaves templates off, e.g. an
                // error response gives a single "云表格" tab and the action sheet.
                enableExcelTemplete = false;
                if (result.isSuccess()) {
                    AppConfigModel appConfigModel = result.getData(AppConfigModel.class);
                    enableExcelTemplete = appConfigModel.isExcelTemplateEnabled();
                }

                ArrayList<CustomTabEntity> pageItemList = new ArrayList<>();
                // 云表格
                pageItemList.add(new MTabBarLayout.TabItem("云表格", 0, 0, new CloudDocumentFragment()));
                // The template page and its filter manager are created even when templates are
                // off; the page is added to the tab list only when they are enabled.
                CategoryListFragment fragment = CategoryListFragment.instance("168", true);
                fragment.setHideHits(true);
                mubanFilterManager = MubanFilterManager.create(appContext, fragment);
                // 是否启动Excel 模板
                if (enableExcelTemplete) {
                    // 模板
                    pageItemList.add(new MTabBarLayout.TabItem("模板", 0, 0, fragment));
                }
                // Tabs exist only after this line, so until the config answers the tab bar has no
                // pages.
                tab_bar_home.toView(MTabBarLayout.class).setup(HomeTabMainFragment.this.getChildFragmentManager(), pageItemList);
                // 创建
                ll_create_excel.click((v) -> {
                    Dialog dlg;
                    // With templates on, the button goes straight to the cloud document dialog.
                    // With them off, an action sheet offers a new document or a local import.
                    if (enableExcelTemplete) {
                        dlg = new CloudDocumentCreateDialog(appContext);
                    } else {
                        if (actionSheetDialog == null) {
                            ActionSheetDialog.ActionSheetBuilder builder = ActionSheetDialog.create(appContext);
                            builder.setCancelColor(Color.RED);
                            builder.setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the field, which is assigned by build() below before
                                    // any click can fire.
                                    actionSheetDialog.dismiss();
                                }
                            });
                            builder.addItem("新建文档", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 统计点击
                                    StatisticsManager.getInstance(appContext).onEvent("4000", "点击新建表格");
                                    new CloudDocumentCreateDialog(appContext).show();
                                    actionSheetDialog.dismiss();
                                }
                            });
                            builder.addItem("打开本地", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 统计点击
                                    StatisticsManager.getInstance(appContext).onEvent("4001", "点击本地表格");
                                    SpreadImportActivity.open();
                                    actionSheetDialog.dismiss();
                                }
                            });
                            actionSheetDialog = builder.build();
                        }
                        dlg = actionSheetDialog;
                    }
                    dlg.show();
                });
            }
        });

        // Runs straight after the config request is issued, so mubanFilterManager can still be
        // null at this point.
        updateUI();
    }

    @Override
    public void onUserVisible() {
        updateUI();
    }


    void updateUI() {
        getBaseActivity().hideNavBar();
        getBaseActivity().getNavBar().setRightIcon(0);

        // Guards calls made before the config callback created the manager.
        if (mubanFilterManager != null) {
            mubanFilterManager.refresh();
        }

        if (appContext.getActivity() instanceof MainActivity) {
            // The banner is shown only when the host is MainActivity.
            appContext.getActivity(MainActivity.class).showBanner();
        }
    }
}
