/*
 * Sends a new bookmark's name, description and url to the server and reports the parsed reply to
 * the caller.
 */
package app.service;

import app.api.ApiPaths;
import app.callback.ResultCallback;
import app.model.WpsUrlModel;
import app.request.BookmarkRequest;
import app.result.ApiClient;
import max.main.AppContext;
import max.main.manager.HttpClient;

public class BookmarkService extends ApiClient {

    private BookmarkService(AppContext appContext) {
        super(appContext);
    }

    public static BookmarkService create(AppContext context) {
        return new BookmarkService(context);
    }

    /**
     * A BookmarkRequest builds the form map from the three fields. A failed request ends in
     * deliverEmpty, and a successful one is parsed by deliverByField into a WpsUrlModel.
     */
    public void addBookmark(String name, String description, String url, ResultCallback callback) {
        String path = ApiPaths.BOOKMARK_ADD;
        BookmarkRequest addBookmark = new BookmarkRequest(client);
        addBookmark.setUrl(url);
        addBookmark.setName(name);
        addBookmark.setDescription(description);
        java.util.Map<String, String> postData = addBookmark.toPostData();
        postAsync(path, postData, new HttpClient.ResponseCallback() {

            @Override
            public void onFailure(HttpClient.Response response) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(HttpClient.Response response) {
                deliverByField(callback, WpsUrlModel.class, response);
            }
        });
    }
}
