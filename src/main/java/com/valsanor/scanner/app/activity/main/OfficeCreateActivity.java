/*
 * Opens an online editor for a new document inside a web view. open runs the launch inside a
 * Runnable handed to checkExcelFreeUse and passes the document type as an extra. onInit shows
 * loading and registers a JavaScript bridge named YP, whose onLoadFinish reveals the page. It then
 * gets a valid auth token and loads the editor URL with it. When the page navigates to a URL
 * carrying a query string, that URL's file id opens OfficeEditActivity and
 * appContext.finishActivity(0) is called.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.manager.app.JsBridge;
import com.valsanor.scanner.model.prop.UserAuthModel;

import java.util.Map;

import app.callback.ResultCallback;
import max.main.UiElement;
import max.main.android.widget.MWebLayout;
import app.result.Response;
import app.service.UserAuthManager;

public class OfficeCreateActivity extends BaseFeatureActivity {

    //编辑的类型
    private static final String EXTRA_OFFICE_TYPE = "EXTRA_OFFICE_TYPE";

    Element wlMain;

    /**
     * The MWebLayout view behind wlMain, taken in onInit and used for its progress bar, refresh
     * switch and web view.
     */
    MWebLayout webLayout;

    //开始使用编辑
    public static void open(final String wps_type) {
        // The intent is built and started only inside the Runnable, on the BaseFeatureActivity
        // found through curr_max; wps_type is final so the Runnable can capture it.
        curr_max.getActivity(BaseFeatureActivity.class).checkExcelFreeUse(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(curr_max.getContext(), OfficeCreateActivity.class);
                intent.putExtra(EXTRA_OFFICE_TYPE, wps_type);
                curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_office_create;
    }

    @Override
    protected void onInit() {
        showNavBar("新建文档", true);

        webLayout = wlMain.toView(MWebLayout.class);

        //关闭进度
        webLayout.getProgress().visible(View.GONE);
        webLayout.setRefreshEnable(false);

        // Loading stays open until the page reports it has loaded, or the failure branch below
        // closes it before finishing.
        appContext.openLoading();

        // Left empty because revealing the page and closing loading are driven by the page's own
        // call to YP.onLoadFinish.
        wlMain.webOnLoadFinishListener(new MWebLayout.OnLoadFinishListener() {
            @Override
            public void onLoadFinish(UiElement ui) {

            }
        });

        String wps_type = getIntent().getStringExtra(EXTRA_OFFICE_TYPE);

        // Exposed to page scripts as the window object YP; the page has to call YP.onLoadFinish()
        // before loading closes on success.
        webLayout.getWebView().webJSInterface(new JsBridge(appContext) {

            @JavascriptInterface
            public void onLoadFinish() {
                // Bridge methods run on a WebView background thread, so the view and loading
                // changes are posted through the task executor instead of being done there.
                appContext.util().getTaskExecutor().post(new Runnable() {
                    @Override
                    public void run() {
                        wlMain.visible(View.VISIBLE);
                        appContext.closeLoading();
                    }
                });
            }

        }, "YP");

        //打开在线编辑
        UserAuthManager.create(appContext).ensureValidAuth(new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    // The token and the wps_type extra go into the URL as its token and wps query
                    // parameters.
                    String token = response.getData(UserAuthModel.class).getToken();

                    wlMain.webLoadUrl("https://www.office-service.example/office?token=" + token + "&wps=" + wps_type);
                } else {
                    // On auth failure the response message is shown, loading is closed and the
                    // screen finishes.
                    appContext.toast(response.getMessage());
                    appContext.closeLoading();
                    finish();
                }

            }
        });

        wlMain.webViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL with a query string is taken as the editor's hand-off: its _w_fileid
                // value opens OfficeEditActivity, and returning true stops the web view from
                // loading that URL. URLs without a query return false and load normally.
                if (appContext.util().getMiscUtils().hasQuery(url)) {
                    Map<?, ?> params = appContext.util().getMiscUtils().parseParams(url);

                    // A URL with no _w_fileid parameter yields null here, which is passed on as it
                    // is.
                    OfficeEditActivity.openCloudId((String) params.get("_w_fileid"));
                    appContext.finishActivity(0);
                    return true;
                }

                return false;
            }
        });
    }

}
