/*
 * Object exposed to web pages as a JavaScript interface. Its annotated methods run off the main
 * thread, so the loading hooks post their work to a Handler on the main looper and return at once.
 * Screens may subclass it to add behaviour.
 */
package com.valsanor.scanner.manager.app;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import max.main.AppContext;

/**
 * The object pages reach as "YP". Pages call the hooks on a JavaScript thread, so the UI work is
 * posted to the main thread. Screens subclass it anonymously to react to the hooks.
 */
public class JsBridge {

    protected AppContext appContext;

    /**
     * The Handler is bound to the main looper when the bridge is built, so any thread may create
     * the bridge.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsBridge(AppContext appContext) {
        this.appContext = appContext;
    }

    public static JsBridge instance(AppContext appContext) {
        return new JsBridge(appContext);
    }

    /** The page has finished loading: closes any loading indicator. */
    @JavascriptInterface
    public void onLoadFinish() {
        // This delegates to closeLoading, so it also posts rather than touching the UI here.
        closeLoading();
    }

    @JavascriptInterface
    public void openLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                appContext.openLoading();
            }
        });
    }

    @JavascriptInterface
    public void closeLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                appContext.closeLoading();
            }
        });
    }

    /** A presentation started in the office page. */
    @JavascriptInterface
    public void slideShowBegin() {
    }

    /** A presentation ended in the office page. */
    @JavascriptInterface
    public void slideShowEnd() {
    }
}
