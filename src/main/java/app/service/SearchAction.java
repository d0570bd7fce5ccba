/*
 * Runs keyword searches and loads the list of suggested search keys. search records each non-blank
 * keyword in the search history before it requests results, and answers a blank keyword with a
 * message and no request. loadSearchKeys first tries to deliver cached StorageItemModel data for
 * the same path, then requests it and passes the cache outcome on to the array delivery.
 */
package app.service;

import com.valsanor.scanner.model.realm.SearchKeyHistoryModel;

import app.api.ApiPaths;
import app.callback.ResultCallback;
import max.main.AppContext;
import max.main.manager.HttpClient;
import app.model.StorageItemModel;
import app.result.ApiClient;

/**
 * 搜索相关
 */
public class SearchAction extends ApiClient {

    public SearchAction(AppContext context) {
        super(context);
    }

    public static SearchAction create(AppContext context){
        return new SearchAction(context);
    }

    /**
     * 搜索
     * @param keyword
     * @param callback
     */
    public void search(String keyword, final ResultCallback callback) {
        if (client.util().getStringHelper().isNotBlank(keyword)) {
            // The keyword is stored before the request, so it stays in the history even if the
            // search fails.
            SearchKeyHistoryModel.addKey(keyword);
            final String url = client.util().getStringHelper().format(ApiPaths.SEARCH, keyword);
            getAsync(url, new HttpClient.ResponseCallback() {
                @Override
                public void onFailure(HttpClient.Response response) {
                    deliverEmpty(callback);
                }

                @Override
                public void onSuccess(HttpClient.Response response) {
                    // A successful reply is handed with the callback to refreshToken, while a
                    // failure gives an empty result.
                    refreshToken(callback, response);
                }
            });
        }else {
            deliverMessage(callback, "请输入搜索关键词");
        }
    }

    /**
     * 搜索关键词
     * @param callback
     */
    public void loadSearchKeys(final ResultCallback callback){
        final String api = ApiPaths.SEARCH_KEYS;
        final boolean showCache = tryDeliverData(callback, StorageItemModel.class, api);
        getAsync(api, new HttpClient.ResponseCallback() {
            @Override
            public void onFailure(HttpClient.Response response) {
                deliverEmpty(callback);
            }
            @Override
            public void onSuccess(HttpClient.Response response) {
                updatePropAndDeliverArray(callback, StorageItemModel.class, api, showCache, response);
            }
        });
    }
}
