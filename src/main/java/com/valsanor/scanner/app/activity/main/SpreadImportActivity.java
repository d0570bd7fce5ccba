/*
 * Screen that lets the user pick where to import a document from. Each row logs a statistics event
 * and then either opens LFilePicker at the storage root or opens DocumentSearchInMobileActivity on
 * a fixed folder under dirSDCard. The picker path first asks for storage permission and starts
 * LFilePicker with REQUESTCODE_FROM_FRAGMENT. onActivityResult then takes the first returned path
 * and passes it to CloudDocumentRequests.openLocalFile.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;

import com.leon.lfilepickerlibrary.LFilePicker;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.manager.app.StatisticsManager;

import app.callback.ResultCallback;
import app.api.ApiPaths;
import max.main.UiElement;
import app.result.Response;
import app.service.CloudDocumentRequests;

import java.util.List;

public class SpreadImportActivity extends BaseFeatureActivity {

    Element rl_action_phone_search;
    Element rl_action_phone;
    Element rl_action_document;
    Element rl_action_download;
    Element rl_action_wx;
    Element rl_action_wx_download;
    Element rl_action_QQ;
    Element rl_action_TIM;

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_import;
    }

    public static void open() {
        BaseFeatureActivity.open(SpreadImportActivity.class);
    }


//打开指定文件夹下的文件
    public void browseExcelFiles(String startPath) {
        gainStoragePermissions("为了导入本地的文档，需要允许访问管理所有文件权限！", new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (!response.isSuccess()) {
                    confirmEnableStoragePermission();
                    return;
                }
                new LFilePicker().withActivity(appContext.getActivity())//指定Activity
                        .withChooseMode(true)
                        .withFileFilter(ApiPaths.FILE_FILTER)//文件过滤规则
                        .withStartPath(startPath)//起始路径
                        .withTitle("选择文档")//标题
                        .withMaxNum(1)
                        .withMutilyMode(false)
                        .withRequestCode(REQUESTCODE_FROM_FRAGMENT)//返回码
                        .start();
            }
        });

    }

    /**
     * The same code is set on the picker and checked in onActivityResult. The two must match, or
     * the picked file is ignored.
     */
    private static final int REQUESTCODE_FROM_FRAGMENT = 7956;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base activity's result handling is kept. Results with other
        // request codes, or with null data, stop here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_FROM_FRAGMENT && data != null) {
            //返回的是String类型的列表
            List<String> list = data.getStringArrayListExtra("paths");
            // A missing or empty "paths" list does nothing. Only the first entry is used, which
            // matches the picker's limit of one file.
            if (list != null && list.size() > 0) {
                String path = list.get(0);
                CloudDocumentRequests.create(appContext).openLocalFile(path);
            }
        }
    }


    @Override
    protected void onInit() {
        showNavBar("选择导入的位置", true);
        // The entry event "8000" is logged on each onInit, before any row is tapped.
        StatisticsManager.getInstance(appContext).onEvent("8000", "选择导入位置");
        rl_action_phone.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                StatisticsManager.getInstance(appContext).onEvent("8002", "导入手机根目录");
                browseExcelFiles(appContext.dirSDCard());
            }
        });
        rl_action_phone_search.click(e -> {
            StatisticsManager.getInstance(appContext).onEvent("8001", "使用搜索本地表格");
            // The search row passes only true, while the folder rows below pass false with a
            // folder path, a title and true.
            DocumentSearchInMobileActivity.open(true);
        });
        rl_action_document.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                StatisticsManager.getInstance(appContext).onEvent("8003", "导入文档目录");
                // Each folder row builds its path by appending a fixed subpath to dirSDCard(). For
                // example, dirSDCard() + "/Documents" opens the documents folder.
                DocumentSearchInMobileActivity.open(false, appContext.dirSDCard() + "/Documents", "文档", true);
            }
        });
        rl_action_download.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                StatisticsManager.getInstance(appContext).onEvent("8004", "导入下载目录");
                DocumentSearchInMobileActivity.open(false, appContext.dirSDCard() + "/Download", "下载", true);
            }
        });
        rl_action_wx.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                StatisticsManager.getInstance(appContext).onEvent("8005", "导入微信接收的表格");
                DocumentSearchInMobileActivity.open(false, appContext.dirSDCard() + "/Android/data/com.tencent.mm/MicroMsg/Download", "微信接收的文档", true);
            }
        });
        rl_action_wx_download.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                StatisticsManager.getInstance(appContext).onEvent("8006", "导入微信保存的表格");
                DocumentSearchInMobileActivity.open(false, appContext.dirSDCard() + "/Download/WeiXin", "微信保存的文档", true);
            }
        });
        rl_action_QQ.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                StatisticsManager.getInstance(appContext).onEvent("8007", "导入QQ的表格");
                DocumentSearchInMobileActivity.open(false, appContext.dirSDCard() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv", "QQ接收的文档", true);
            }
        });
        rl_action_TIM.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                StatisticsManager.getInstance(appContext).onEvent("8008", "导入TIM的表格");
                DocumentSearchInMobileActivity.open(false, appContext.dirSDCard() + "/tencent/TIMfile_recv", "TIM接收的文档", true);
            }
        });
    }
}
