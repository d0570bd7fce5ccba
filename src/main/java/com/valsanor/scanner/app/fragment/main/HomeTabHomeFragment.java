/*
 * Runs the scanner's home tab: seven entry buttons lead to OCR, scanning, printing, the document
 * list and document creation, and the tab keeps the host's nav bar and banner in step. The element
 * fields are filled by the generated binder before onInit, which registers each click handler
 * once. The print path chains several steps: storage permission, a single-file picker, an
 * activity-result callback keyed by a request code, an upload, and a download-and-print of the
 * returned URL. A loading indicator covers the upload. updateUI runs at init and each time the tab
 * becomes visible again.
 */
package com.valsanor.scanner.app.fragment.main;

import android.content.Intent;

import app.model.FileUrlModel;
import app.ocr.OcrRecognizer;
import app.result.Response;
import app.service.PdfPrinter;
import app.service.UserAuthManager;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.activity.main.ScannerDocumentActivity;
import com.valsanor.scanner.app.activity.main.ScannerIDCardActivity;
import com.valsanor.scanner.app.dialog.main.CloudDocumentCreateDialog;
import com.valsanor.scanner.app.fragment.base.LazyFragment;

import java.util.List;

import app.api.ApiPaths;

import max.main.UiElement;
import max.main.android.activity.BaseActivity;

import app.callback.ResultCallback;

public class HomeTabHomeFragment extends LazyFragment {
    /**
     * Tags the picker launch so the result handler in browseExcelFiles can ignore results from
     * other requests.
     */
    private static final int REQUESTCODE_FROM_FRAGMENT = 7956;

    Element action_shibie_table;
    Element action_document_scan;
    Element action_idcard_scan;
    Element action_document_print;
    Element action_my_document;
    Element action_shibie_word;
    Element action_create_document;

    @Override
    public int onLayout() {
        return R.layout.fragment_hometab_home;
    }

    @Override
    public void onInit(UiElement rootElement) {
        updateUI();

        action_create_document.click((v) -> {
            new CloudDocumentCreateDialog(appContext).show();
        });

        action_shibie_word.click((v) -> {
            OcrRecognizer.create(appContext.getActivity(BaseFeatureActivity.class)).startWordOcr();
        });
        action_shibie_table.click((v) -> {
            OcrRecognizer.create(appContext.getActivity(BaseFeatureActivity.class)).startExcelOcr();
        });
        action_document_scan.click((v) -> {
            ScannerDocumentActivity.open();
        });
        action_idcard_scan.click((v) -> {
            // ID card scanning opens only when requireLogin returns true; on false nothing else
            // happens here.
            if (UserAuthManager.create(appContext).requireLogin()) {
                ScannerIDCardActivity.open();
            }
        });
        action_document_print.click((v) -> {
            // Printing goes through checkExcelFreeUse with the "print" key. The file browser is
            // opened from the Runnable it is given and starts at the SD card directory.
            appContext.getActivity(BaseFeatureActivity.class).checkExcelFreeUse("print", new Runnable() {
                @Override
                public void run() {
                    browseExcelFiles(appContext.dirSDCard());
                }
            });
        });
        action_my_document.click((v) -> {
            appContext.getActivity(MainActivity.class).showMyDocument();
        });
    }

    /**
     * Lets the user pick one local file to print; startPath only sets where the picker opens. If
     * storage access is denied, it asks the activity to confirm enabling the permission instead.
     */
    public void browseExcelFiles(String startPath) {
        appContext.getActivity(BaseFeatureActivity.class).gainStoragePermissions("为了选择准备打印的手机本地文档，需要允许访问管理所有文件权限！", new ResultCallback() {
            @Override
            public void onResult(Response data) {
                if (data.isSuccess()) {
                    // 启动查找并且选择文件
                    new com.leon.lfilepickerlibrary.LFilePicker()
                            .withActivity(appContext.getActivity())
                            .withChooseMode(true)
                            // 文件过滤
                            .withFileFilter(ApiPaths.FILE_FILTER)
                            // 启动的指定的目录下
                            .withStartPath(startPath)
                            .withTitle("选择文件")
                            .withMaxNum(1)
                            .withMutilyMode(false)
                            .withRequestCode(REQUESTCODE_FROM_FRAGMENT)
                            .start();

                    // Registers the activity-level result handler right after launching the
                    // picker, so the picker's result reaches it through the host activity. Results
                    // with any other request code fall through untouched.
                    appContext.getActivity(BaseFeatureActivity.class).setActivityResult(new BaseActivity.ActivityResultCallback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (requestCode == REQUESTCODE_FROM_FRAGMENT) {
                                if (data != null) {
                                    List<String> list = data.getStringArrayListExtra("paths");
                                    // A null extra or an empty list ends here without opening the
                                    // loading indicator, so no closeLoading is owed.
                                    if (list != null && list.size() > 0) {
                                        // 上传选中的文件，然后打印
                                        appContext.openLoading();
                                        // With withMaxNum(1) and multi-select off, index 0 is the
                                        // single chosen path.
                                        String filePath = list.get(0);
                                        PdfPrinter.create(appContext).uploadPdfFile(filePath, new ResultCallback() {
                                            @Override
                                            public void onResult(Response data) {
                                                if (data.isSuccess()) {
                                                    // 上传成功后得到文件地址，然后调用打印
                                                    FileUrlModel fileUrlModel = data.getData(FileUrlModel.class);

                                                    // The URL taken from the upload response is what
                                                    // downloadAndPrint fetches, passed with a fixed
                                                    // title string.
                                                    PdfPrinter.create(appContext).downloadAndPrint(fileUrlModel.getUrl(), "文档打印");
                                                } else {
                                                    // 失败
                                                    appContext.toast(data.getMessage());
                                                }
                                                // Runs on both the success and failure branches,
                                                // balancing the openLoading made before the upload.
                                                appContext.closeLoading();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
                } else {
                    appContext.getActivity(BaseFeatureActivity.class).confirmEnableStoragePermission();
                }
            }
        });
    }

    @Override
    public void onUserVisible() {
        updateUI();
    }


    void updateUI() {
        getBaseActivity().hideNavBar();
        getBaseActivity().getNavBar().setRightIcon(0);

        // The banner call needs the host to be MainActivity; other hosts skip it.
        if (appContext.getActivity() instanceof MainActivity) {
            appContext.getActivity(MainActivity.class).showBanner();
        }
    }
}
