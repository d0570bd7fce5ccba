/*
 * An app-wide facade built on ApiClient that works through the inherited client context;
 * AppManager itself declares no instance fields. loadConfig fetches APP_CONFIG, stores the raw
 * response body in private preferences, and keeps the parsed model in a static map keyed by the
 * application context. getAppConfig reads that map first and otherwise re-parses the stored body.
 * Other methods read the config (agreement URLs, the OCR switch, the version) or start activities:
 * the in-app browser, external viewers, the package installer after a download, and permission
 * requests routed back through BaseActivity. instance() returns a new object on each call, so all
 * shared state lives in the static fields.
 */
package com.valsanor.scanner.manager.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

import app.api.ApiPaths;
import app.api.ApiResult;
import app.callback.ResultCallback;
import app.download.ImageDownloader;
import app.model.AppConfigModel;
import app.result.ApiClient;
import app.result.Response;
import com.valsanor.scanner.app.activity.main.WebBrowserActivity;
import max.main.AppContext;
import max.main.android.activity.BaseActivity;
import max.main.manager.HttpClient;

/**
 * The app-wide facade: the server's app config (APP_CONFIG, kept in memory per application and its
 * last answer in preferences), the HTML template for article bodies, the channel, installed-app
 * checks, and opening pages, downloads and permission requests.
 */
public class AppManager extends ApiClient {

    /** Channel sent with the config, lesson and article requests. */
    public static final String CHANNEL = "official";

    static final String PREFS = "app_manager";
    static final String KEY_CONFIG = "app_config";
    static final String TEMPLATE_ASSET = "html/content.html";
    /**
     * Passed to ActivityCompat and checked again in the callback, so permission results from other
     * requests are ignored.
     */
    static final int PERMISSION_REQUEST_CODE = 0x3A1;

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /** Used when the template asset cannot be read. */
    static final String DEFAULT_TEMPLATE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no\">"
            + "<style>body{margin:0;padding:12px;font-size:16px;line-height:1.6;color:#333;word-wrap:break-word;}"
            + "img,video{max-width:100%;height:auto;}</style></head><body>{CONTENT}</body></html>";

    /**
     * Keyed by whatever appKey() returns, normally the application context, so all activities
     * share one entry; the weak key lets an entry go once that context is unreachable. WeakHashMap
     * is not synchronized, so each access locks the map.
     */
    private static final Map<Context, AppConfigModel> CONFIGS = new WeakHashMap<Context, AppConfigModel>();
    /**
     * Set only after the asset has been read and contains "{CONTENT}"; until then it stays null
     * and each call tries the asset again.
     */
    private static String template;
    private static volatile boolean exitEnabled = true;

    public AppManager(AppContext context) {
        super(context);
    }

    /**
     * Creates a fresh object each time; nothing is shared between instances except the static
     * fields.
     */
    public static AppManager instance(AppContext context) {
        return new AppManager(context);
    }

    // ---------------------------------------------------------------- config

    /**
     * The last loaded config (memory, then the stored answer); null when none was ever loaded.
     */
    public AppConfigModel getAppConfig() {
        // The memory lookup is done under the lock, but parsing the stored body happens after the
        // lock is released. Two threads may therefore both parse and put, and both store a model
        // parsed from the same stored body.
        Context app = appKey();
        synchronized (CONFIGS) {
            AppConfigModel model = CONFIGS.get(app);
            if (model != null) {
                return model;
            }
        }
        String body = prefs().getString(KEY_CONFIG, null);
        if (body == null) {
            return null;
        }
        // The stored body is the full response envelope saved by loadConfig, so it is parsed
        // exactly like a fresh answer. A body that no longer parses as a success yields null and
        // stays in preferences.
        ApiResult result = ApiResult.parse(client, body);
        AppConfigModel model = result.isSuccess() ? result.getData(AppConfigModel.class) : null;
        if (model != null) {
            synchronized (CONFIGS) {
                CONFIGS.put(app, model);
            }
        }
        return model;
    }

    /**
     * Delivers the config as the response data (AppConfigModel). Without refresh a config already
     * held is delivered at once; otherwise it is fetched from the server.
     */
    public void loadConfig(boolean refresh, final ResultCallback callback) {
        // With refresh true the cached config is skipped and the server is always asked.
        if (!refresh) {
            AppConfigModel model = getAppConfig();
            if (model != null) {
                // Returns without any network call.
                deliverDataCached(callback, model, true);
                return;
            }
        }
        getAsync(ApiPaths.APP_CONFIG, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(HttpClient.Response response) {
                ApiResult result = ApiResult.parse(client, response.getBody());
                AppConfigModel model = result.isSuccess() ? result.getData(AppConfigModel.class) : null;
                if (model != null) {
                    // Saves the raw body rather than the model, so getAppConfig can rebuild it
                    // after a restart. Preferences and memory are both updated before delivery, so
                    // the callback already sees getAppConfig() return this model.
                    prefs().edit().putString(KEY_CONFIG, response.getBody()).apply();
                    synchronized (CONFIGS) {
                        CONFIGS.put(appKey(), model);
                    }
                    deliverData(callback, model);
                } else {
                    // The server answered but gave no usable config: only the message is
                    // delivered, and any earlier cached config remains in place.
                    deliverMessage(callback, result.getMessage());
                }
            }

            @Override
            public void onFailure(HttpClient.Response response) {
                // A network failure leaves both caches untouched.
                deliverEmpty(callback);
            }
        });
    }

    /** Reloads the config from the server in the background. */
    public void refresh() {
        // Passes no callback; the result only updates the caches.
        loadConfig(true, null);
    }

    /** Runs the action once a config is held, loading it first when needed. */
    public void whenReady(final Runnable runnable) {
        // The action runs inside the callback whatever the response holds, so it can run while
        // still no config exists. The action must null-check getAppConfig() itself.
        if (getAppConfig() != null) {
            runnable.run();
            return;
        }
        loadConfig(false, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                runnable.run();
            }
        });
    }

    /**
     * 1 when the config names a newer version than the installed one, else 0.
     */
    public int compareVersion(AppConfigModel model) {
        if (model == null) {
            return 0;
        }
        // Returns only 1 or 0, never a negative value. The installed version goes first and the
        // server's current version second.
        return model.isNewerVersion(client.appVersion(), model.getCurrentVersion()) ? 1 : 0;
    }

    /** The server's "free table OCR for VIP" switch; false while no config is held. */
    public boolean isOcrUnlimited() {
        AppConfigModel model = getAppConfig();
        return model != null && model.isFreeVipFreeOcrTableEnabled();
    }

    public String getChannel() {
        return CHANNEL;
    }

    public void setExitEnabled(boolean enabled) {
        exitEnabled = enabled;
    }

    // ---------------------------------------------------------------- templates

    /**
     * The HTML page that article, lesson and resource bodies are shown in; the body replaces
     * "{CONTENT}".
     */
    public String getContentTemplate() {
        if (template == null) {
            String text = null;
            try {
                InputStream in = client.getContext().getAssets().open(TEMPLATE_ASSET);
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    // Decodes only after all bytes have been collected, so a multi-byte UTF-8
                    // character split across two 4096-byte reads stays intact.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    text = out.toString("UTF-8");
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // Any failure, including a missing asset, is handled the same way as an invalid
                // template below.
                text = null;
            }
            // The fallback is returned but not cached, so a later call reads the asset again.
            if (text == null || !text.contains("{CONTENT}")) {
                return DEFAULT_TEMPLATE;
            }
            template = text;
        }
        return template;
    }

    // ---------------------------------------------------------------- installed apps

    public boolean isWechatInstalled() {
        return isInstalled(WECHAT_PACKAGE);
    }

    public boolean isAlipayInstalled() {
        return isInstalled(ALIPAY_PACKAGE);
    }

    boolean isInstalled(String packageName) {
        try {
            // Flags 0 asks only whether the package exists; a missing package throws
            // NameNotFoundException.
            client.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- navigation

    /** Opens the URL in the in-app browser. */
    public void openUrl(String url) {
        // Opens with an empty title; openPage also turns a null title into "".
        openPage(url, "");
    }

    public void openUserAgreement() {
        AppConfigModel model = getAppConfig();
        openAgreement(model == null ? null : model.getUserAgreementUrl(), "user", "用户协议");
    }

    public void openPrivacyPolicy() {
        AppConfigModel model = getAppConfig();
        openAgreement(model == null ? null : model.getPrivacyPolicyUrl(), "privacy", "隐私政策");
    }

    public void openRegisterAgreement() {
        AppConfigModel model = getAppConfig();
        openAgreement(model == null ? null : model.getRegisterAgreementUrl(), "register", "注册协议");
    }

    public void openThirdPartyInfoList() {
        AppConfigModel model = getAppConfig();
        openAgreement(model == null ? null : model.getThirdPartyInfoUrl(), "third_party", "第三方信息共享清单");
    }

    public void openUserInfoInventory() {
        AppConfigModel model = getAppConfig();
        openAgreement(model == null ? null : model.getUserInfoInventoryUrl(), "info_inventory", "个人信息收集清单");
    }

    /** The config's URL when it has one, else the server's agreement page of that type. */
    void openAgreement(String url, String type, String title) {
        // A null or blank URL falls back to the server page: type "privacy" gives BASE +
        // "/web/agreement?type=privacy".
        if (url == null || url.trim().length() == 0) {
            url = ApiPaths.BASE + "/web/agreement?type=" + type;
        }
        openPage(url, title);
    }

    void openPage(String url, String title) {
        Intent intent = new Intent(client.getContext(), WebBrowserActivity.class);
        intent.putExtra(WebBrowserActivity.STRING_EXTRA_URL, url);
        intent.putExtra(WebBrowserActivity.STRING_EXTRA_TITLE, title == null ? "" : title);
        // A non-Activity context can only start an activity in a new task, so the flag is added in
        // that case alone.
        if (!(client.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        client.startActivity(intent);
    }

    /** Opens the WeChat customer-service link outside the app (WeChat or a browser). */
    public void openWechatKefu(String url) {
        // ACTION_VIEW lets the system choose the app; when none can handle the link, startOutside
        // shows the message instead of throwing.
        startOutside(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "无法打开微信客服");
    }

    /**
     * Downloads the file (the update package) under the app's files and hands it to the
     * installer.
     */
    public void download(String url) {
        if (url == null || url.trim().length() == 0) {
            client.toast("下载地址无效");
            return;
        }
        // Derives the file name from the URL by dropping the query, then taking everything after
        // the last "/". For example, ".../pkg/scan.apk?t=5" becomes "scan.apk". A URL ending in
        // "/" leaves an empty name, which becomes "update.apk".
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.length() == 0) {
            name = "update.apk";
        }
        client.toast("正在下载...");
        // The target is a relative "download/" path; on success the response data is read as the
        // saved file's path.
        ImageDownloader.create(client).download(url, "download/" + name, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (!response.isSuccess()) {
                    client.toast("下载失败");
                    return;
                }
                File file = new File(response.getData(String.class));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // From Android 7 a file link may not leave the app; the installer reads it through
                // the provider
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(client.getContext(), client.packageName() + ".fileProvider", file) : Uri.fromFile(file);
                // The archive MIME type makes the system route the intent to the package
                // installer.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // Needed for the content URI: without it the installer could not read the file
                // through the provider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startOutside(intent, "无法打开安装程序");
            }
        });
    }

    /**
     * Used for intents handled by other apps: it adds the new-task flag for non-Activity contexts
     * and turns ActivityNotFoundException into a toast.
     */
    void startOutside(Intent intent, String failMessage) {
        Context context = client.getContext();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            client.toast(failMessage);
        }
    }

    // ---------------------------------------------------------------- permissions

    /**
     * Asks the current activity for the permissions. The response code is 1 when all are granted,
     * 0 otherwise.
     */
    public void requestPermissions(final String[] permissions, final ResultCallback callback) {
        Activity activity = client.getActivity();
        // Checks every permission without stopping early; an empty array leaves granted true, so
        // success is delivered without asking.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(client.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            deliverSuccessMessage(callback, "已获得权限");
            return;
        }
        // Only a BaseActivity can route the system's result back here, so any other activity, or
        // none, fails at once without a prompt.
        if (!(activity instanceof BaseActivity)) {
            deliverMessage(callback, "未获得权限");
            return;
        }
        ((BaseActivity) activity).setActivityRequestPermissionsResult(new BaseActivity.ActivityPermissionCallback() {
            @Override
            public void onPermissionsResult(int requestCode, String[] names, int[] grantResults) {
                if (requestCode != PERMISSION_REQUEST_CODE) {
                    return;
                }
                // An empty or null result array, which the system can return when the request is
                // interrupted, counts as not granted.
                boolean all = grantResults != null && grantResults.length > 0;
                if (grantResults != null) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            all = false;
                        }
                    }
                }
                if (all) {
                    deliverSuccessMessage(callback, "已获得权限");
                } else {
                    deliverMessage(callback, "未获得权限");
                }
            }
        });
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
    }

    // ----------------------------------------------------------------

    Context appKey() {
        // Falls back to the given context when there is no application context, so the map key is
        // never null.
        Context context = client.getContext();
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    SharedPreferences prefs() {
        // The same private file is used each time; KEY_CONFIG inside it holds the last successful
        // config body.
        return client.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
