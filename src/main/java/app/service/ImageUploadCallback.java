package app.service;

import app.callback.ResultCallback;
import app.model.IdModel;
import app.result.Response;

/**
 * The result of uploading a full image is parsed as an IdModel: the id of the cloud sheet made
 * from it.
 */
class ImageUploadCallback implements ResultCallback {
    final ImageUploadTask task;

    ImageUploadCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(Response response) {
        task.uploader.dispatchModel(task.callback, IdModel.class, response);
    }
}
