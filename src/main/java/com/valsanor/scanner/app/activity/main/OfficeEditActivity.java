/*
 * Hosts a web-based spreadsheet editor and chooses what to do from the launching intent. With a
 * workbook id extra, it loads the editor page with the user's token, answers page callbacks
 * through a JS bridge, crops images the page asks for, and turns page downloads into PDF exports
 * that are uploaded as new cloud documents. With only a data Uri, it reads the file,
 * base64-encodes it, uploads it through create, and then opens the returned id in a new instance.
 * With neither, it sends the user to OfficeCreateActivity. Every finish asks the page to save.
 */
package com.valsanor.scanner.app.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.manager.app.JsBridge;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.prop.AuthResultModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import app.callback.ResultCallback;
import app.download.ImageDownloader;
import max.main.android.activity.BaseActivity;
import max.main.android.widget.MWebLayout;
import app.api.ApiPaths;
import app.model.FileModel;
import app.model.IdModel;
import request.CloudSpreadWorkBookCreateRequest;
import app.result.Response;
import app.service.CloudDocumentRequests;
import app.service.UserAuthManager;
import app.util.TaskExecutor;
import app.file.FileUtil;

public class OfficeEditActivity extends BaseFeatureActivity {
    /**
     * Intent extra holding the workbook id; whether it is present decides which branch onInit
     * takes.
     */
    private static final String EXTRA_CLOUD_SPREAD_WORK_BOOK_ID = "EXTRA_CLOUD_SPREAD_WORK_BOOK_ID";

    /**
     * Filled in by OfficeEditActivity$MBinder; onInit uses all four without null checks.
     */
    Element wlMain;
    Element rl_top_box;
    Element rl_header_action_close;
    Element rl_header_action_more;


    /**
     * Workbook id from the intent; it is null when the activity was started with a file Uri or
     * with nothing.
     */
    String cloud_id;
    /**
     * Stays null until onInit wraps wlMain; finish and the more button check it before sending
     * JavaScript.
     */
    MWebLayout webLayout;

    /**
     * Preference flag for the tutorial prompt; both answers set it to true, so the prompt shows
     * only while it is unset or false.
     */
    private static final String KEY_is_pop_excel_smart_help = "is_pop_excel_smart_help_v2";
    /**
     * Called once the page reports it has loaded; confirming also opens ArticleDetailActivity with
     * id "3484".
     */
    private void initShowHelp(){
        Boolean is_pop_excel_smart_help = appContext.prop(KEY_is_pop_excel_smart_help, Boolean.class);
        if(is_pop_excel_smart_help == null || ! is_pop_excel_smart_help){
            appContext.confirm("新手教学", "是否要进入电子表格手机版新手教学？", "对，我是小白", "不要，我是老司机", () -> {
                appContext.prop(KEY_is_pop_excel_smart_help, true);
                ArticleDetailActivity.open(appContext, "3484");
            }, () -> {
                appContext.prop(KEY_is_pop_excel_smart_help, true);
            });
        }
    }

    public static void openCloudId(String id){
        openCloudId(id, true);
    }

    /**
     * With the check on, opening is deferred into the runnable handed to the current
     * BaseFeatureActivity's checkExcelFreeUse, so it happens only if that check runs the runnable;
     * otherwise it opens at once.
     */
    public static void openCloudId(String id, boolean needFreeUseCheck){
        if(needFreeUseCheck){
            curr_max.getActivity(BaseFeatureActivity.class).checkExcelFreeUse(new Runnable() {
                @Override
                public void run() {
                    openCloudIdMain(id);
                }
            });
        }else {
            openCloudIdMain(id);
        }
    }

    /**
     * Uses the static curr_max, so a current BaseFeatureActivity must exist; openExcelEditor is
     * called before the activity starts.
     */
    private static void openCloudIdMain(String id) {
        Intent intent = new Intent(curr_max.getContext(), OfficeEditActivity.class);
        intent.putExtra(EXTRA_CLOUD_SPREAD_WORK_BOOK_ID, id);
        CloudDocumentRequests.create(curr_max).openExcelEditor();
        curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
    }

    /**
     * Uploads a local file as a new cloud document. Reading and encoding run as a task, and
     * onFinish sends saveDocument with the encoded text. On success it opens the returned id
     * through openCloudId, which runs the free-use check again. callback runs on every outcome,
     * and closeLoading also runs on every outcome, so callers open loading first.
     */
    void create(String cacheFilePath, String name, String fileType, Runnable callback){
        CloudSpreadWorkBookCreateRequest create_model = new CloudSpreadWorkBookCreateRequest(appContext);
        create_model.setName(name);
        create_model.setFileType(fileType);
        create_model.setUserId(appContext.util().getAppUtils().getUserId());
        appContext.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
            @Override
            public Object run() {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(cacheFilePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A missing file yields null, which onFinish reports as a parse failure.
                    return null;
                }
                // The whole file is read into memory and returned as a base64 string, which
                // becomes the request's file field.
                return appContext.util().getBase64Codec().encode(appContext.util().getImageBytes().readBytes(inputStream));
            }

            @Override
            public void onFinish(Object result) {
                if(result != null) {
                    create_model.setFile((String) result);
                    CloudDocumentRequests.create(appContext).saveDocument(create_model, new ResultCallback() {
                        @Override
                        public void onResult(Response response) {
                            if(response.isSuccess()){
                                openCloudId(response.getData(IdModel.class).getId());
                            }else {
                                appContext.toast( response.getMessage());
                            }
                            appContext.closeLoading();
                            if(callback != null){
                                callback.run();
                            }
                        }
                    });
                }else {
                    if(callback != null){
                        callback.run();
                    }
                    appContext.toast("文件解析失败");
                    appContext.closeLoading();
                }
            }
        });
    }



    /**
     * webLayout is assigned before onInit branches, so every path through here, including the
     * redirect at the end of onInit, sends window.saveDocument() first.
     */
    @Override
    public void finish() {
        if(webLayout != null) {
            webLayout.loadUrl("javascript:window.saveDocument();");
        }
        super.finish();
    }

    @Override
    protected void onInit() {
        // Pushes the header below the status bar by padding the top with its height plus a small
        // margin.
        rl_top_box.padding(0, appContext.statusHeight() + appContext.px(5.0f), 0, 0);
        rl_header_action_close.click(v->finish());
        rl_header_action_more.click(v->{
            if(webLayout != null) {
                webLayout.loadUrl("javascript:window.openMenu();");
            }
        });

        wlMain.opacity(1.0f);
        // The bound element is used as an MWebLayout, with its progress bar hidden and
        // pull-to-refresh turned off.
        webLayout = wlMain.toView(MWebLayout.class);
        webLayout.getProgress().visible(View.GONE);
        webLayout.setRefreshEnable(false);

        cloud_id = getIntent().getStringExtra(EXTRA_CLOUD_SPREAD_WORK_BOOK_ID);
        if(cloud_id != null){
            appContext.openLoading();
            // Reads the same extra into a local that shadows the field; the download listener
            // below captures this local.
            String cloud_id = getIntent().getStringExtra(EXTRA_CLOUD_SPREAD_WORK_BOOK_ID);
            // The bridge is registered under the name "YP", which the page uses to call these
            // methods.
            webLayout.getWebView().webJSInterface(new JsBridge(appContext) {
                // Android calls JavascriptInterface methods off the UI thread, so the view work is
                // passed to the task executor's post.
                @JavascriptInterface
                public void onLoadFinish() {
                    appContext.util().getTaskExecutor().post(new Runnable() {
                        @Override
                        public void run() {
                            wlMain.opacity(1.0f);
                            initShowHelp();
                        }
                    });
                }


                @JavascriptInterface
                public void slideShowBegin() {
                    appContext.util().getTaskExecutor().post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @JavascriptInterface
                public void slideShowEnd() {
                    appContext.util().getTaskExecutor().post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }


            }, "YP");

            // Bridges the page's image picking: permission failures, permission requests and a
            // picked bitmap that must be cropped.
            wlMain.webOnSelectImageListener(new MWebLayout.OnSelectImageListener() {
                @Override
                public void onReuqestFail(int request_permission_key) {
                    // Key 2 asks for storage access for album images; key 1 asks for storage and
                    // camera access for photos.
                    if(request_permission_key==2){
                        gainStoragePermissions("为了在文档中插入和编辑手机相册的图片，需要允许访问管理所有文件权限！", new ResultCallback() {
                            @Override
                            public void onResult(Response response) {

                            }
                        });
                    }
                    if(request_permission_key==1){
                        gainStorageAndTakePhotoPermissions("为了在文档中插入和编辑相机拍摄的图片，需要获取拍照和文件读写权限！", new ResultCallback() {
                            @Override
                            public void onResult(Response response) {

                            }
                        });
                    }
                }

                @Override
                public void onReuqestPermission(MWebLayout.OnPermissionResultListener listener) {
                    // Reports the permission as granted right away, without any prompt.
                    listener.onResult(true);
                }


                @Override
                public void onSelectImageListener(Bitmap bitmap, MWebLayout.OnImageSelectedListener onSelectImageFinishListener) {
                    // The picked bitmap is turned into a Uri and cropped as a free rectangle,
                    // without a fixed scale.
                    CropPictureActivity.CropPictureBuilder.create()
                            .setRectangle(true)
                            .setScale(false)
                            .start(appContext.bitmapToUri(bitmap));
                    // The result handler is set after the crop starts and acts only on request
                    // code 378; any result code other than -1, 0 or 377 leaves the page's listener
                    // uncalled.
                    appContext.getActivity(BaseFeatureActivity.class).setActivityResult(new BaseActivity.ActivityResultCallback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if(requestCode == 378){
                                // -1 is Activity.RESULT_OK; the cropped image Uri in the result
                                // intent is decoded and the bitmap is handed back to the page.
                                if(resultCode == -1){
                                    BaseFeatureActivity activity = appContext.getActivity(BaseFeatureActivity.class);
                                    if (resultCode != Activity.RESULT_OK) {
                                        if (resultCode == 377) {
                                            onSelectImageFinishListener.onImageSelected(null);
                                            appContext.toast("图片处理失败");
                                        }
                                        return;
                                    }
                                    onSelectImageFinishListener.onImageSelected(appContext.uriToBitmap(CropPictureActivity.getResultImageUri(data)));
                                }else if(resultCode == 0){
                                    onSelectImageFinishListener.onImageSelected(null);
                                    appContext.toast("取消裁剪");
                                }else if(resultCode == 377){
                                    onSelectImageFinishListener.onImageSelected(null);
                                    appContext.toast("图片处理过程中出现异常");
                                }
                            }
                        }
                    });
                }


            });
            AuthResultModel authResult = UserAuthManager.create(appContext).getAuthResult();
            // The id and token are appended as query parameters; getAuthResult() and getUserAuth()
            // are used directly, so a signed-in user is required.
            String url = ApiPaths.OFFICE_HOST + "/officev3/index?id="+cloud_id+"&token="+authResult.getUserAuth().getToken();
            // the token is left out of the log
            appContext.util().getLogger().debug(OfficeEditActivity.class, url.substring(0, url.indexOf("&token=")));
            wlMain.webLoadUrl(url);


            // Every download the page starts is treated as a PDF export. The document's name is
            // fetched, any older export with that name is deleted, the URL is downloaded into
            // export_pdf, and the result is uploaded through create.
            webLayout.getWebView().toWebView().setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long l) {
                    appContext.openLoading();
                    CloudDocumentRequests.create(appContext).loadCloudDocument( cloud_id, false, false,new ResultCallback() {
                        @Override
                        public void onResult(Response response) {
                            if(response.isSuccess()){
                                FileModel efileModel = response.getData(FileModel.class);
                                // The path is under the app's external files directory; mkdir
                                // creates only that last folder.
                                String exportDir = appContext.getContext().getExternalFilesDir("")+"/"+"export_pdf";
                                String exportName = efileModel.getName()+".pdf";
                                File dir = new File(exportDir);
                                if(!dir.exists()){
                                    dir.mkdir();
                                }
                                String cacheFilePath = exportDir +"/" +exportName;
                                File file = new File(cacheFilePath);
                                if(file.exists()){
                                    file.delete();
                                }
                                // The download result is not checked. If nothing was written, the
                                // file deleted above is missing, and create reports "文件解析失败" and
                                // closes loading.
                                ImageDownloader.create(appContext).download(url, "export_pdf/" + exportName, new ResultCallback() {
                                    @Override
                                    public void onResult(Response response) {
                                        // No callback is passed, so create's closeLoading ends the
                                        // loading opened for this download.
                                        create(cacheFilePath, efileModel.getName(), "PDF", null);
                                    }
                                });
                            }else {
                                appContext.closeLoading();
                                appContext.toast("文件不存在");
                            }
                        }
                    });
                }
            });
        }else {
            // The file was handed in by another app as the data Uri.
            Uri uri = getIntent().getData();
            if(uri != null) {
                appContext.openLoading();
                checkExcelFreeUse(new Runnable() {
                    @Override
                    public void run() {
                        CloudDocumentRequests.create(appContext).openExcelEditor();
                        StatisticsManager.getInstance(appContext).onEvent("4012", "其他应用打开");
                        String cacheFilePath = FileUtil.getPathFromUri(appContext.getContext(), uri);
                        File cacheFile = new File(cacheFilePath);
                        String name =  FileUtil.getNameWithoutExtension(cacheFile.getName());
                        // The upper-cased extension becomes the document type, for example xlsx
                        // becomes XLSX.
                        String fileType= FileUtil.getExtension(cacheFile.getName()).toUpperCase();
                        // The callback runs after the upload attempt whether it succeeded or
                        // failed.
                        create(cacheFilePath, name, fileType, new Runnable() {
                            @Override
                            public void run() {
                                appContext.finishActivity(0);
                            }
                        });
                    }
                }, true);

            }else {
                // With neither an id nor a Uri, the user is sent to the create screen with "w" and
                // this activity closes.
                OfficeCreateActivity.open("w");
                finish();
            }
        }
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_office_edit;
    }
}
