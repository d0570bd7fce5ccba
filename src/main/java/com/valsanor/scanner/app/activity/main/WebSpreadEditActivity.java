/*
 * Hosts a spreadsheet page bundled in the app assets inside a web view, with a JsBridge exposed to
 * it as YP. When the page asks for a file, a single-file picker is launched. Its result comes back
 * in onActivityResult and is handed to the page through the pending ValueCallback.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.leon.lfilepickerlibrary.LFilePicker;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.manager.app.JsBridge;

import java.io.File;
import java.util.List;

import max.main.UiElement;

public class WebSpreadEditActivity extends BaseFeatureActivity {
    UiElement wl_main;
    /**
     * The page's pending file request; it is set in onShowFileChooser and answered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Matches picker results in onActivityResult; results with any other request code are ignored
     * there.
     */
    private static final int REQUESTCODE_FROM_FRAGMENT = 0x1f14;
    JsBridge javaScriptManager;

    public static void open() {
        open(WebSpreadEditActivity.class);
    }

    private String getRealFilePath(final Context context, final Uri uri) {
        return appContext.util().getFileUtils().getPath(context, uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first chosen path is sent back, as a file Uri, and no data is passed on as
        // null. An empty or missing path list returns before the callback is cleared, so it stays
        // pending until the next chooser request answers it.
        if (requestCode == REQUESTCODE_FROM_FRAGMENT) {
            if (data != null) {
                List<String> list = data.getStringArrayListExtra("paths");
                if (list == null || list.size() <= 0) {
                    return;
                }
                Uri pick = Uri.fromFile(new File(list.get(0)));
                mFilePathCallback.onReceiveValue(new Uri[]{pick});
            } else {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = null;
        }

    }

    @Override
    protected void onInit() {
        showNavBar("表格编辑");

        javaScriptManager = new JsBridge(appContext);

        wl_main.webResponsive();
        wl_main.webJSInterface(javaScriptManager, "YP");
        wl_main.webLoadUrl("file:///android_asset/excel/app.html");
        wl_main.toWebView().setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A request that is still pending is answered with null before it is replaced, so
                // the page's earlier file input does not keep waiting.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                // open the file picker
                File file = new File(appContext.dirSDCard());
                new LFilePicker().withActivity(appContext.getActivity())
                        .withChooseMode(true)
                        .withStartPath(appContext.dirSDCard())
                        .withTitle("选择Excel文件")
                        .withMaxNum(1)
                        .withMutilyMode(false)
                        .withRequestCode(REQUESTCODE_FROM_FRAGMENT)
                        .start();
                // Returning true tells the WebView that this method has taken the request and will
                // call the callback.
                return true;
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_web_spread_edit;
    }
}
