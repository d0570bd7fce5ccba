/*
 * Shows a URL or raw HTML from the launch intent inside an MWebLayout, with a native bridge
 * exposed to page scripts as YP. Query parameters on the current URL switch features: loading=1
 * shows the progress bar, disablePull=1 turns off pull gestures, and enableloadmore=1 enables
 * load-more. Links the page follows go through href, or to AppManager when openNewWindow=1. The
 * back key walks the web history before closing.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.JsBridge;

import java.util.Map;

import max.main.UiElement;
import max.main.android.widget.MWebLayout;

public class WebBrowserActivity extends BaseFeatureActivity {
    public final static String STRING_EXTRA_URL = "STRING_EXTRA_URL";
    public final static String STRING_EXTRA_HTML = "STRING_EXTRA_HTML";
    public final static String STRING_EXTRA_TITLE = "STRING_EXTRA_TITLE";
    UiElement wlMain;
    JsBridge javaScriptManager;
    /**
     * The URL whose parameters drive enablePull and which a pull-to-refresh reloads; href keeps it
     * in step with navigation.
     */
    String currentUrl = "";
    String title = "";

    /**
     * Pull gestures are on unless disablePull equals 1. Example: a URL ending in
     * ?disablePull=1&loading=1 shows the progress bar, turns both pulls off and makes load-more
     * silent. When currentUrl is null, the pulls stay off.
     */
    void enablePull() {
        boolean enablePull = false;
        if (currentUrl != null) {
            Map<String, String> params = appContext.util().getMiscUtils().parseParams(currentUrl);
            if (params.containsKey("loading") && params.get("loading").equals("1")) {
                wlMain.toView(MWebLayout.class).getProgress().visible(View.VISIBLE);
            }
            if (!params.containsKey("disablePull") || !params.get("disablePull").equals("1")) {
                enablePull = true;
            }
        }
        if (enablePull) {
            wlMain.toView(MWebLayout.class).setEnableScrollPullDown(true);
            wlMain.toView(MWebLayout.class).setEnableScrollPullUp(true);
            wlMain.toView(MWebLayout.class).setSilenceLoadMore(false);
        } else {
            wlMain.toView(MWebLayout.class).setEnableScrollPullDown(false);
            wlMain.toView(MWebLayout.class).setEnableScrollPullUp(false);
            wlMain.toView(MWebLayout.class).setSilenceLoadMore(true);
        }
    }

    public UiElement getWebLayout() {
        return wlMain;
    }

    /**
     * currentUrl is updated first because enablePull reads it; supportLoadMore receives the new
     * URL directly.
     */
    void href(String url) {
        currentUrl = url;
        wlMain.webLoadUrl(url);
        this.enablePull();
        supportLoadMore(url);
    }

    @Override
    protected void onInit() {
        showNavBar();
        showNavBarLeftButton(R.mipmap.nav_icon_close, new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement uiElement) {
                finish();
            }
        });

        javaScriptManager = JsBridge.instance(appContext);

        Intent intent = getIntent();
        String url = intent.getStringExtra(STRING_EXTRA_URL);
        String html = intent.getStringExtra(STRING_EXTRA_HTML);
        title = intent.getStringExtra(STRING_EXTRA_TITLE);

        // The title goes through truncate with a limit of 26 before it reaches the nav bar.
        setNavBarTitle(appContext.util().getStringHelper().truncate(title, 26));

        MWebLayout webLayout = wlMain.toView(MWebLayout.class);
        webLayout.getProgress().visible(View.GONE);
        webLayout.setRefreshEnable(true);
        currentUrl = url;
        // Load-more calls the page's loadData(false) script function. Refresh reloads from
        // currentUrl, or from the intent's HTML when there is no URL.
        webLayout.setOnPullRefreshListener(new MWebLayout.OnPullRefreshListener() {
            @Override
            public void onLoadMore(boolean fromScroll) {
                wlMain.webLoadUrl("javascript:loadData(false);");
            }

            @Override
            public void onRefresh() {
                refreshUrl(currentUrl,html);
            }
        });
        // After each load, the intent title is applied to the nav bar again if it is not blank.
        wlMain.webOnLoadFinishListener(new MWebLayout.OnLoadFinishListener() {
            @Override
            public void onLoadFinish(UiElement element) {
                wlMain.webTitle();
                if (appContext.util().getStringHelper().isNotBlank(title)) {
                    setNavBarTitle(appContext.util().getStringHelper().truncate(title, 26));
                }
            }
        });
        webLayout.getWebView().webJSInterface(javaScriptManager, "YP");
        supportLoadMore(url);
        // Handles only strings that isUrl accepts. Returning true keeps the WebView from loading
        // them itself; anything else returns false, so the WebView carries on normally.
        wlMain.webViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (appContext.util().getMiscUtils().isUrl(url)) {
                    Map<String, String> params = appContext.util().getMiscUtils().parseParams(url);
                    if (params.containsKey("openNewWindow") && params.get("openNewWindow").equals("1")) {
                        open(url);
                    } else {
                        href(url);
                    }
                    return true;
                }
                return false;
            }

        });
        this.refreshUrl(currentUrl, html);
    }

    /**
     * The back key is consumed on key-down and passed to webViewBack, so it steps through web
     * history before closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            webViewBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_web_browser;
    }

    /**
     * Hands the URL to AppManager instead of loading it in this view; used for links marked
     * openNewWindow=1.
     */
    void open(String url) {
        AppManager app = AppManager.instance(appContext);
        app.openUrl(url);
    }

    /**
     * Resets the layout's load-complete state first. A non-empty URL is loaded through href;
     * otherwise the pull settings are applied and the HTML string is rendered.
     */
    void refreshUrl(String url, String html) {
        wlMain.toView(MWebLayout.class).setLoadComplete(false);
        if (appContext.util().getStringHelper().isNotEmpty(url)) {
            appContext.util().getLogger().debug(WebBrowserActivity.class, "current web view url = " + url);
            href(url);
        } else {
            this.enablePull();
            wlMain.webLoadHtml(html);
        }
    }

    /**
     * Load-more, both manual and automatic, is on only when the URL has enableloadmore=1; a null
     * URL or any other value turns it off.
     */
    void supportLoadMore(String url) {
        boolean bv = false;
        if (url != null) {
            Map<String, String> param = appContext.util().getMiscUtils().parseParams(url);
            if (param.containsKey("enableloadmore") && param.get("enableloadmore").equals("1")) {
                bv = true;
            }

        }
        wlMain.loadMoreEnable(bv);
        wlMain.toView(MWebLayout.class).setAutoLoadMore(bv);
    }

    /**
     * Goes back one page while history exists, and closes the activity only when none is left.
     */
    public void webViewBack() {
        if (wlMain.webCanGoBack()) {
            wlMain.webGoBack();
        } else {
            finish();
        }
    }
}
