/*
 * Sends post actions: liking and reporting a post by id, and paging comments. Only the like needs
 * a logged-in user. Each reply goes to deliverSearch or dispatchResult unchanged.
 */
package app.service;

import app.callback.ResultCallback;
import app.api.ApiPaths;
import app.model.ArticleWrapperModel;
import app.result.ApiClient;
import app.result.Response;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.model.response.unmix.ArticleModel;
import max.main.AppContext;

import java.util.HashMap;

public class PostRequests extends ApiClient {

    public PostRequests(AppContext client) {
        super(client);
    }

    public static PostRequests create(AppContext client) {
        return new PostRequests(client);
    }

    public void likeArticle(ArticleModel article, ResultCallback callback) {
        // Uses only the article's id.
        likeArticleById(article.getId(), callback);
    }

    public void likeArticleById(String articleId, ResultCallback callback) {

        // When requireLogin returns false, nothing is sent and the callback is never invoked.
        if (UserAuthManager.create(client).requireLogin()) {

            String url = ApiPaths.POST_LIKE;

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("post_id", articleId);

            post(url, params, new ResultCallback() {
                @Override
                public void onResult(Response response) {


                    deliverSearch(callback, response);

                }
            });
        }

    }

    public void loadCommentPage(int page, int pageSize, ResultCallback callback) {

        String url = client.util().getStringHelper().format(ApiPaths.COMMENT_LIST, page, pageSize);

        get(url, new ResultCallback() {
            @Override
            public void onResult(Response response) {

                // Each page is decoded into ArticleWrapperModel items.
                dispatchResult(callback, ArticleWrapperModel.class, response);

            }
        });


    }


    public void reportPost(String postId, ResultCallback callback) {

        String url = ApiPaths.POST_REPORT;

        // AppManager.refresh runs before the report parameters are built and the request is sent.
        AppManager.instance(client).refresh();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("post_id", postId);

        post(url, params, new ResultCallback() {
            @Override
            public void onResult(Response response) {


                deliverSearch(callback, response);

            }
        });

    }


}
