package app.service;

import app.callback.ResultCallback;
import app.model.ContentModel;
import app.result.Response;

/**
 * The result of a thumbnail upload is parsed as a ContentModel (the recognised text), unlike the
 * IdModel used for a full image.
 */
class ThumbnailUploadCallback implements ResultCallback {
    final ThumbnailUploadTask task;

    ThumbnailUploadCallback(ThumbnailUploadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(Response response) {
        task.uploader.dispatchModel(task.callback, ContentModel.class, response);
    }
}
