/*
 * Loads articles and category lists, mostly through a read-through cache keyed by the request URL.
 * A method first tries to deliver a stored copy, then fetches the same URL and delivers the fresh
 * data, storing the body under that key on success. Whether a cached copy went out is captured in
 * a final local so the callback can pass it, negated, to the delivery helper. Article detail picks
 * a different URL and request path depending on login state. Paged lists read and write the cache
 * only for the first page. Category and detail URLs also carry the app version and the AppManager
 * channel.
 */
package app.service;

import app.api.ApiResult;
import app.callback.ResultCallback;
import app.api.ApiPaths;
import app.result.ApiClient;
import app.result.Response;
import app.model.CategoryModel;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.model.response.unmix.ArticleModel;
import max.main.AppContext;
import max.main.manager.HttpClient;

public class ArticleRequests extends ApiClient {

    public ArticleRequests(AppContext client) {
        super(client);
    }

    public static ArticleRequests create(AppContext client) {

        return new ArticleRequests(client);
    }

    public void loadArticle(String articleId) {

        String url = client.util().getStringHelper().format(ApiPaths.ARTICLE_VIEW, articleId);

        getAsync(url, new HttpClient.ResponseCallback() {
            @Override
            public void onFailure(HttpClient.Response response) {

            }

            @Override
            public void onSuccess(HttpClient.Response response) {

            }
        });

    }

    /**
     * A shortcut that always allows the cache read.
     */
    public void loadArticleWithCache(String categoryId, ResultCallback callback) {
        loadArticleCached(categoryId, true, callback);
    }


    public void loadArticleCached(String categoryId, boolean hasCache, ResultCallback callback) {

        // Category id, app version and channel are formatted in that order. The resulting URL is
        // also the key for the cache read below and for the response handling on success.
        String url = client.util().getStringHelper().format(ApiPaths.CATEGORY_LIST, categoryId, client.appVersion(), AppManager.instance(client).getChannel());

        boolean hasInnerCache = false;
        if (hasCache) {
            // tryDeliverData returns whether a cached list was delivered. When hasCache is false
            // no read happens and the flag stays false.
            hasInnerCache = tryDeliverData(callback, CategoryModel.class, url);
        }

        boolean finalHasInnerCache = hasInnerCache;

        getAsync(url, new HttpClient.ResponseCallback() {
            @Override
            public void onFailure(HttpClient.Response response) {

                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(HttpClient.Response response) {

                updatePropAndDeliverArray(callback, CategoryModel.class, url, finalHasInnerCache, response);

            }
        });

    }


    public void loadArticleModel(String articleId, boolean hasCache, Class clazz, ResultCallback callback) {

        String url = client.util().getStringHelper().format(ApiPaths.ARTICLE_DETAIL, articleId, client.appVersion(), AppManager.instance(client).getChannel());

        // Logged-in users get a separate URL, so their cached copy is keyed apart from the
        // anonymous one. This branch goes through getWithFlag, and a transport failure here yields
        // the response message rather than deliverEmpty.
        if (UserAuthManager.create(client).isLoggedIn()) {
            url = client.util().getStringHelper().format(ApiPaths.ARTICLE_DETAIL_LOGGED_IN, articleId, client.appVersion(), AppManager.instance(client).getChannel());

            boolean hasInnerCache = false;
            if (hasCache) {
                hasInnerCache = tryDeliverInstance(callback, clazz, url);
            }

            boolean finalHasInnerCache = hasInnerCache;

            getWithFlag(url, true, new ResultCallback() {
                @Override
                public void onResult(Response response) {

                    if (response.isSuccess()) {
                        ApiResult result = response.getData(ApiResult.class);
                        if (result.isSuccess()) {
                            deliverDataCached(callback, result.getModel(clazz), !finalHasInnerCache);
                        } else {

                            deliverMessage(callback, result.getMessage());
                        }
                    } else {

                        deliverMessage(callback, response.getMessage());
                    }

                }
            });

        } else {
            // In the anonymous branch the plain getAsync is used, and the body is stored under the
            // URL by hand once it parses as a success.
            boolean hasInnerCache = false;
            if (hasCache) {
                hasInnerCache = tryDeliverInstance(callback, clazz, url);
            }

            boolean finalHasInnerCache = hasInnerCache;

            // url is reassigned above, so it is not effectively final and must be copied before
            // the callback can use it.
            String finalUrl = url;
            getAsync(url, new HttpClient.ResponseCallback() {
                @Override
                public void onFailure(HttpClient.Response response) {

                    deliverEmpty(callback);
                }

                @Override
                public void onSuccess(HttpClient.Response response) {
                    ApiResult result = ApiResult.parse(client, response.getBody());

                    if (result.isSuccess()) {
                        // Only successful bodies are stored, so a failed reply never overwrites an
                        // existing cached copy.
                        client.prop(finalUrl, response.getBody());

                        deliverDataCached(callback, result.getModel(clazz), !finalHasInnerCache);
                    } else {
                        deliverMessage(callback, result.getMessage());
                    }

                }
            });
        }


    }


    public void loadArticleModelByName(String name, boolean hasCache, ResultCallback callback) {

        // Passes the name as the article id and fixes the model class to ArticleModel.
        loadArticleModel(name, hasCache, ArticleModel.class, callback);

    }


    public void queryArticles(int page, int limit, final String name, String categoryId, int state, boolean hasCache, final ResultCallback callback) {

        String queryName = name;
        // The name is formatted into the search URL, so a null is replaced before formatting.
        if (name == null) {
            queryName = "";
        }
        // Every filter goes into the URL, so each combination of page, limit, category, state and
        // name has its own cache entry, read below and written on success.
        String url = client.util().getStringHelper().format(ApiPaths.ARTICLE_SEARCH, page, limit, categoryId, state, queryName);

        boolean hasInnerCache = false;
        if (hasCache) {
            hasInnerCache = tryDeliverData(callback, ArticleModel.class, url);
        }

        boolean finalHasInnerCache = hasInnerCache;
        getAsync(url, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(HttpClient.Response response) {
                ApiResult result = ApiResult.parse(client, response.getBody());

                if (result.isSuccess()) {
                    client.prop(url, response.getBody());
                    // Like the other loaders, this passes finalHasInnerCache negated.
                    deliverDataCached(callback, result.getList(ArticleModel.class), !finalHasInnerCache);
                } else {
                    deliverMessage(callback, result.getMessage());
                }
            }

            @Override
            public void onFailure(HttpClient.Response response) {

                deliverEmpty(callback);
            }
        });


    }


    public void loadArticlePage(String categoryId, int page, int pageSize, ResultCallback callback) {

        String url = client.util().getStringHelper().format(ApiPaths.ARTICLE_PAGE, page, pageSize, categoryId);

        // Only page 1 uses the cache. Page 1 may deliver the stored list and then the fresh one
        // (or an empty result on failure), so its callback can run twice, while later pages
        // deliver once.
        if (page == 1) {
            // 读取缓存
            ApiResult cacheResult = ApiResult.fromCache(client, url);
            if (cacheResult.isSuccess()) {
                deliverData(callback, cacheResult.getList(ArticleModel.class));
            }
        }

        getAsync(url, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(HttpClient.Response response) {
                ApiResult result = ApiResult.parse(client, response.getBody());

                if (result.isSuccess()) {

                    if (page == 1) {
                        // Writing is also limited to page 1, which keeps the stored copy matched
                        // to the read above.
                        client.prop(url, response.getBody());
                    }
                    deliverData(callback, result.getList(ArticleModel.class));
                } else {
                    deliverMessage(callback, result.getMessage());
                }
            }

            @Override
            public void onFailure(HttpClient.Response response) {

                deliverEmpty(callback);
            }
        });


    }


    public void updateArticle(String articleId, String content, ResultCallback callback) {

        // content comes before articleId in the format arguments.
        String url = client.util().getStringHelper().format(ApiPaths.ARTICLE_QUERY, content, articleId);

        // Unlike the other loaders, this one always reads the cache first and has no hasCache
        // switch.
        boolean hasInnerCache = tryDeliverData(callback, ArticleModel.class, url);


        getAsync(url, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(HttpClient.Response response) {
                ApiResult result = ApiResult.parse(client, response.getBody());

                if (result.isSuccess()) {

                    // Stores through ApiResult.saveCache rather than client.prop, keyed by the
                    // same url the read above used.
                    result.saveCache(url);

                    deliverDataCached(callback, result.getList(ArticleModel.class), !hasInnerCache);
                } else {
                    deliverMessage(callback, result.getMessage());
                }
            }

            @Override
            public void onFailure(HttpClient.Response response) {

                deliverEmpty(callback);
            }
        });


    }


}
