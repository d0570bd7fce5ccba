/*
 * Gives entry points for fetching upload settings and for uploading a picture from a Uri, either
 * as a thumbnail or as a full image. Both uploads hand a task to the shared TaskExecutor and
 * return at once. The task holds this uploader and calls its post and deliver helpers when
 * encoding ends.
 */
package app.service;

import android.net.Uri;

import app.api.ApiPaths;
import app.callback.ResultCallback;
import max.main.AppContext;
import app.result.ApiClient;
import app.result.Response;

/**
 * 图片上传
 */
public class ImageUploader extends ApiClient {

    public ImageUploader(AppContext context) {
        super(context);
    }

    public static ImageUploader create(AppContext context){
        return new ImageUploader(context);
    }

    /**
     * 获得上传配置
     */
    public void fetchSettings(final ResultCallback callback) {
        get(ApiPaths.UPLOAD_SETTINGS, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                deliverSearch(callback, response);
            }
        });
    }

    /**
     * 上传图片
     * @param uri
     * @param callback
     */
    public void uploadThumbnail(Uri uri, ResultCallback callback) {
        client.util().getTaskExecutor().execute(new ThumbnailUploadTask(this, uri, callback));
    }

    /**
     * 上传图片
     * @param uri
     * @param callback
     */
    public void uploadImage(Uri uri, ResultCallback callback) {
        client.util().getTaskExecutor().execute(new ImageUploadTask(this, uri, callback));
    }
}
