package app.service;

import app.callback.ResultCallback;
import app.model.IdModel;
import app.result.Response;

/**
 * The result of a thumbnail upload is parsed as an IdModel, unlike the ContentModel used for a
 * full image.
 */
class ThumbnailUploadCallback implements ResultCallback {
    final ThumbnailUploadTask task;

    ThumbnailUploadCallback(ThumbnailUploadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(Response response) {
        task.uploader.dispatchModel(task.callback, IdModel.class, response);
    }
}
