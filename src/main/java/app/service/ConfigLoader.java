/*
 * Wraps server requests for a keyed config entry, a paged order list, a summary and the user
 * status, and hands each result to the caller's ResultCallback through inherited ApiClient
 * helpers. loadByKey and loadPaged use the callback-style get. loadSummary and loadStatus use
 * getAsync and turn a failure into deliverEmpty. loadStatus first tries to deliver a cached copy
 * for the same URL, then passes that outcome on to updatePropAndDeliverArray so the fresh reply is
 * handled with knowledge of it. Instances come only from create, since the constructor is private.
 */
package app.service;

import app.api.ApiPaths;
import app.callback.ResultCallback;
import max.main.AppContext;
import max.main.manager.HttpClient;
import app.model.OrderModel;
import model.SummaryModel;
import app.model.UserInfoModel;
import app.result.ApiClient;
import app.result.Response;

public class ConfigLoader extends ApiClient {

    private ConfigLoader(AppContext context) {
        super(context);
    }

    public static ConfigLoader create(AppContext context){
        return new ConfigLoader(context);
    }

    /**
     * Every keyed config lookup goes through this one call, so changing how those results are
     * delivered means changing only here.
     */
    private void forwardResult(ResultCallback callback, Response response) {
        deliverSearch(callback, response);
    }

    /**
     * 特定配置项读取
     * @param key
     * @param callback
     */
    public void loadByKey(String key, final ResultCallback callback) {
        get(client.util().getStringHelper().format(ApiPaths.CONFIG_BY_KEY, key), response -> forwardResult(callback, response));
    }

    /**
     * 分页加载
     * @param callback
     */
    public void loadPaged(int offset, int limit, ResultCallback callback) {
        get(client.util().getStringHelper().format(ApiPaths.ORDER_LIST, offset, limit), new ResultCallback() {
            @Override
            public void onResult(Response response) {
                dispatchResult(callback, OrderModel.class, response);
            }
        });
    }

    /**
     * 总览
     * @param callback
     */
    public void loadSummary(final ResultCallback callback){
        getAsync(ApiPaths.SUMMARY, new HttpClient.ResponseCallback() {
            @Override
            public void onFailure(HttpClient.Response response) {
                deliverEmpty(callback);
            }
            @Override
            public void onSuccess(HttpClient.Response response) {
                deliverArrayByField(callback, SummaryModel.class, response);
            }
        });
    }

    /**
     * 加载状态
     */
    public void loadStatus(final ResultCallback callback){
        final String url = ApiPaths.USER_STATUS;
        // Checked before the request starts, so a cached UserInfoModel can reach the callback
        // ahead of the network reply; the flag is captured as final for the success handler.
        final boolean showCache = tryDeliverData(callback, UserInfoModel.class, url);
        getAsync(url, new HttpClient.ResponseCallback() {
            @Override
            public void onFailure(HttpClient.Response response) {
                deliverEmpty(callback);
            }
            @Override
            public void onSuccess(HttpClient.Response response) {
                updatePropAndDeliverArray(callback, UserInfoModel.class, url, showCache, response);
            }
        });
    }
}
