package app.service;

import app.callback.ResultCallback;
import app.model.ContentModel;
import app.result.Response;

/**
 * The result of uploading a full image is parsed as a ContentModel.
 */
class ImageUploadCallback implements ResultCallback {
    final ImageUploadTask task;

    ImageUploadCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(Response response) {
        task.uploader.dispatchModel(task.callback, ContentModel.class, response);
    }
}
