/*
 * Loads a tutorial article as a LessonModel and picks the request by the login state held in a
 * UserAuthManager made at construction. Both branches build the URL from the key, the app version
 * and the channel. When readCache is true, each branch first tries to deliver a cached copy for
 * that URL before the network request.
 */
package app.service;

import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.model.response.unmix.LessonModel;

import app.api.ApiPaths;
import app.callback.ResultCallback;
import max.main.AppContext;
import max.main.manager.HttpClient;
import app.result.ApiClient;
import app.result.Response;

public class LessonLoader extends ApiClient{

    UserAuthManager cache;

    public LessonLoader(AppContext context) {
        super(context);
        cache = UserAuthManager.create(client);
    }

    public static LessonLoader create(AppContext context){
        return new LessonLoader(context);
    }

    /**
     * 加载教程文章
     */
    public void loadLesson(final String key, boolean readCache, final ResultCallback callback){
        final AppManager appManager = AppManager.instance(client);
        if(cache.isLoggedIn()){
            final String url = client.util().getStringHelper().format(ApiPaths.LESSON_LOGIN, key, client.appVersion(), appManager.getChannel());
            // The && short-circuits, so with readCache false no cache lookup happens and showCache
            // stays false.
            final boolean showCache = readCache && tryDeliverInstance(callback, LessonModel.class, url);
            getWithFlag(url, true, new ResultCallback() {
                @Override
                public void onResult(Response response) {
                    // !showCache passes true only when no cached model was delivered before this
                    // reply.
                    dispatchModelFlagged(callback, LessonModel.class, !showCache, response);
                }
            });
        }else {
            final String url = client.util().getStringHelper().format(ApiPaths.LESSON, key, client.appVersion(), appManager.getChannel());
            final boolean showCache = readCache && tryDeliverInstance(callback, LessonModel.class, url);
            getAsync(url, new HttpClient.ResponseCallback() {
                @Override
                public void onFailure(HttpClient.Response response) {
                    deliverEmpty(callback);
                }
                @Override
                public void onSuccess(HttpClient.Response response) {
                    // On the anonymous path a failure gives an empty result; a success passes url
                    // and showCache on, so the reply is handled against the earlier cache attempt.
                    updatePropAndDeliver(callback, LessonModel.class, url, showCache, response);
                }
            });
        }
    }
}
