/*
 * Loads a server configuration entry, addressed by key, app version and channel, and delivers it
 * as a VideoItem. Logged-in users use the user path and guests the public one. In both cases a
 * cached copy, when enabled and present, is delivered first and the network result after it, so
 * the callback can run twice. The boolean passed to deliverDataCached tells the two deliveries
 * apart.
 */
package app.service;

import app.api.ApiPaths;
import app.callback.ResultCallback;
import app.api.ApiResult;
import app.model.VideoItem;
import app.result.ApiClient;
import app.result.Response;
import com.valsanor.scanner.manager.app.AppManager;
import max.main.AppContext;
import max.main.manager.HttpClient;

public class ConfigService extends ApiClient {

    public ConfigService(AppContext appContext) {
        super(appContext);
    }

    public static ConfigService create(AppContext context) {
        return new ConfigService(context);
    }

    //配置,有缓存
    public void loadConfig(String key, ResultCallback callback) {
        // Always lets a cached copy be delivered before the network result.
        loadConfigOrCache(key, true, callback);
    }

    public void loadConfigOrCache(String key, boolean loadCache, ResultCallback callback) {
        AppManager appManager = AppManager.instance(client);
        // Computed on every call but used only on the guest branch, where it is both the request
        // URL and the cache key.
        final String url = client.util().getStringHelper().format(ApiPaths.CONFIG, key, client.appVersion(), appManager.getChannel());
        //登录用户
        if (UserAuthManager.create(client).isLoggedIn()) {
            String user_url = client.util().getStringHelper().format(ApiPaths.USER_CONFIG, key, client.appVersion(), appManager.getChannel());
            boolean cached = false;
            // The cache is read with client.prop, keyed by the full URL. A stored body that does
            // not parse into a successful ApiResult counts as no cache.
            if (loadCache) {
                String cachedData = client.prop(user_url, String.class);
                if (client.util().getStringHelper().isNotEmpty(cachedData)) {
                    ApiResult apiResult = ApiResult.parse(client, cachedData);
                    if (apiResult.isSuccess()) {
                        VideoItem videoItem = apiResult.getData(VideoItem.class);
                        deliverDataCached(callback, videoItem, true);
                        cached = true;
                    }
                }
            }
            //是否已回调缓存数据
            final boolean hasCache = cached;
            // Unlike the guest branch, this callback never stores the body in client.prop itself.
            getWithFlag(user_url, true, new ResultCallback() {
                @Override
                public void onResult(Response response) {
                    if (response.isSuccess()) {
                        ApiResult apiResult = response.getData(ApiResult.class);
                        if (apiResult.isSuccess()) {
                            VideoItem videoItem = apiResult.getData(VideoItem.class);
                            deliverDataCached(callback, videoItem, !hasCache);
                        } else {
                            deliverMessage(callback, apiResult.getMessage());
                        }
                    } else {
                        deliverMessage(callback, response.getMessage());
                    }
                }
            });
        } else {
            //游客
            boolean cached = false;
            if (loadCache) {
                String cachedData = client.prop(url, String.class);
                if (client.util().getStringHelper().isNotEmpty(cachedData)) {
                    ApiResult apiResult = ApiResult.parse(client, cachedData);
                    if (apiResult.isSuccess()) {
                        VideoItem videoItem = apiResult.getData(VideoItem.class);
                        deliverDataCached(callback, videoItem, true);
                        cached = true;
                    }
                }
            }
            //是否已回调缓存数据
            final boolean hasCache = cached;
            getAsync(url, new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(HttpClient.Response response) {
                    ApiResult apiResult = ApiResult.parse(client, response.getBody());
                    if (apiResult.isSuccess()) {
                        // Only successful bodies are stored, overwriting the old entry, so a later
                        // call with loadCache can replay them.
                        client.prop(url, response.getBody());
                        VideoItem videoItem = apiResult.getData(VideoItem.class);
                        deliverDataCached(callback, videoItem, !hasCache);
                    } else {
                        deliverMessage(callback, apiResult.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpClient.Response response) {
                    // A transport failure delivers empty even when cached data was already
                    // delivered.
                    deliverEmpty(callback);
                }
            });
        }
    }

}
