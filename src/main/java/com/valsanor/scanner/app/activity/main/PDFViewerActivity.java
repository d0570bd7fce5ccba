/*
 * Shows a PDF from a URL and lets the user save, share or print it. onInit starts two independent
 * tasks. First, it registers a bookmark; the WPS URL returned is loaded, with the user's token,
 * into an office web page that stays invisible until the page calls back through the "YP"
 * JavaScript bridge. Second, it downloads the file itself into a cache path. When the download
 * callback runs, downloadFinish is set. The save, share and print buttons check this flag and only
 * show a wait toast until it is set.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Context;
import android.content.Intent;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.JavascriptInterface;

import app.api.ApiPaths;
import app.model.WpsUrlModel;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.adapter.main.PDFPrintAdapter;
import com.valsanor.scanner.manager.app.JsBridge;

import java.io.File;

import ui.dialog.ActionSheetDialog;
import max.main.android.widget.MWebLayout;
import app.result.Response;
import app.callback.ResultCallback;
import app.service.BookmarkService;
import app.service.UserAuthManager;
import app.file.FileShareUtil;
import app.download.ImageDownloader;

public class PDFViewerActivity extends BaseFeatureActivity {

    @Override
    protected int onLayout() {
        return R.layout.activity_pdf_viewer;
    }

    @Override
    public void finish() {
        super.finish();
    }

    Element wlMain;
    Element btn_save_alumb,btn_share,btn_print;

    ActionSheetDialog mqActionSheetDialog=null;

    MWebLayout webLayout;
    Element tv_pdf_name,ll_file_info;

    public static void open(String url,String title,String fileName){
        Intent intent=new Intent(curr_max.getActivity(), PDFViewerActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        intent.putExtra("fileName",fileName);
        curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
    }

    String url;


    String fileName;

    String cachePath;
    boolean downloadFinish=false;

    /**
     * Builds cache dir + "/" + title + "_" + md5 of the current time + ".pdf". For example, title
     * "Report" gives Report_<hash>.pdf in the cache dir. Calls at different times get different
     * names.
     */
    private String createRandomCachePath(String title){
        return appContext.dirCache()+"/"+title+"_"+appContext.util().getCommonUtils().md5(""+appContext.util().getTimeUtils().now())+".pdf";
    }

    @Override
    protected void onInit() {
        String path_f=appContext.getContext().getExternalFilesDir("").toString();
        String titleControl=getIntent().getStringExtra("title");
        // Computed from the raw title, before the empty-title fallback to "PDF" below.
        cachePath=createRandomCachePath(titleControl);
        url=getIntent().getStringExtra("url");
        fileName=getIntent().getStringExtra("fileName");
        if(appContext.util().getStringHelper().isEmpty(titleControl)) titleControl = "PDF";
        // The nav bar shows the title cut to 26 characters. The name label below shows the full
        // title plus ".pdf".
        showNavBar(appContext.util().getStringHelper().truncate(titleControl,26),true);
        tv_pdf_name.text(titleControl+".pdf");
        wlMain.webResponsive();
        webLayout=wlMain.toView(MWebLayout.class);
        BookmarkService bookmarkService=BookmarkService.create(appContext);
        // Hidden until onLoadFinish is called from the page, so the half-loaded office page is not
        // shown.
        wlMain.opacity(0);
        webLayout.setRefreshEnable(false);
        webLayout.getWebView().webJSInterface(new JsBridge(appContext){
            @Override
            @JavascriptInterface
            public void openLoading() {
            }
            @JavascriptInterface
            public void onLoadFinish() {
                // JavascriptInterface methods are called on a bridge thread, not the UI thread.
                // The opacity change is posted through the task executor instead of being made
                // there directly.
                appContext.util().getTaskExecutor().post(new Runnable() {
                    @Override
                    public void run() {
                        wlMain.opacity(1.00f);
                    }
                });
            }
        },"YP");
        bookmarkService.addBookmark(titleControl, "pdf", url, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if(response.isSuccess()){
                    String wpsUrl=response.getData(WpsUrlModel.class).getWpsUrl();
                    // Example shape: OFFICE_HOST/office/index/app?token=<token>&wpsurl=<encoded
                    // wpsUrl>. If the bookmark call fails, its message is shown as a toast and the
                    // screen closes.
                    String webUrl=ApiPaths.OFFICE_HOST + "/office/index/app?token="+UserAuthManager.create(appContext).getAuthResult().getUserAuth().getToken()+"&wpsurl="+appContext.util().getMiscUtils().encode(wpsUrl);
                    wlMain.webLoadUrl(webUrl);
                }else{
                    appContext.toast(response.getMessage());
                    finish();
                }
            }
        });
        // Without a URL, nothing is downloaded, and the screen shows a toast and closes.
        if(appContext.util().getStringHelper().isNotEmpty(url)){
            ImageDownloader imageDownloader=ImageDownloader.create(appContext);
            // The current time is appended as a query parameter, so each request URL differs.
            imageDownloader.download(url+"?time="+appContext.util().getTimeUtils().now(), cachePath, new ResultCallback() {
                @Override
                public void onResult(Response response) {
                    appContext.closeLoading();
                    // Runs whatever the response. After this, cachePath is prefixed with the
                    // external files dir path, and the buttons below use that prefixed value.
                    cachePath=path_f+"/"+cachePath;
                    downloadFinish=true;
                }
            });
        }else {
            appContext.toast("PDF加载失败！");
            finish();
        }
        // titleControl is reassigned above, so it is not effectively final. The lambda needs this
        // copy.
        String saveName=titleControl;
        btn_save_alumb.click(element -> {
            if(downloadFinish){
                PDFSaveAsMobileActivity.open(cachePath,saveName);
            }else{
                appContext.toast("请稍等，PDF正在加载中...");
            }
        });
        // The dialog is assigned to the field inside the expression, before show() runs. The item
        // and cancel listeners can then dismiss it when clicked.
        btn_share.click(element -> {
            if(downloadFinish){
                (mqActionSheetDialog=new ActionSheetDialog.ActionSheetBuilder(appContext.getContext())
                        .setTitleText("选择分享方式").setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mqActionSheetDialog.dismiss();
                            }
                        })
                        .addItem("分享到QQ", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FileShareUtil.shareToQQ(appContext.getContext(),new File(cachePath));
                                mqActionSheetDialog.dismiss();
                            }
                        })
                        .addItem("分享到微信", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FileShareUtil.shareToWechat(appContext.getContext(),new File(cachePath));
                                mqActionSheetDialog.dismiss();
                            }
                        }).build()).show();
            }else{
                appContext.toast("请稍等，PDF正在加载中...");
            }
        });
        btn_print.click(element -> {
            if(downloadFinish){
                printPDF(cachePath);
            }else{
                appContext.toast("请稍等，PDF正在加载中...");
            }
        });
    }


    /**
     * Sends the file to the system print service through PDFPrintAdapter, asking for color output,
     * under the job name "test pdf print".
     */
    void printPDF(String filePath){
        PrintManager printManager = (PrintManager)getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter pda = new PDFPrintAdapter(this,filePath);
        PrintAttributes.Builder attributesBuilder = new PrintAttributes.Builder();
        attributesBuilder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
        printManager.print("test pdf print", pda, attributesBuilder.build());
    }
}
