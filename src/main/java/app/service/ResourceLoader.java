/*
 * Loads a resource article by key as a ResourceModel, passing readCache and the callback straight
 * to ArticleRequests, which performs the request and any cache handling.
 */
package app.service;

import com.valsanor.scanner.model.response.unmix.ResourceModel;

import app.callback.ResultCallback;
import max.main.AppContext;
import app.result.ApiClient;

public class ResourceLoader extends ApiClient{

    public ResourceLoader(AppContext context) {
        super(context);
    }

    public static ResourceLoader create(AppContext context){
        return new ResourceLoader(context);
    }

    /**
     * 加载资源文章
     */
    public void loadResource(final String key, boolean readCache, final ResultCallback callback){
        ArticleRequests.create(client).loadArticleModel(key, readCache, ResourceModel.class, callback);
    }
}
