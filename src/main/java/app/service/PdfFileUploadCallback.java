/*
 * Reads the server reply to a file upload as a FileUrlModel and hands it, through the task's
 * printer, to the caller's callback.
 */
package app.service;

import app.callback.ResultCallback;
import app.model.FileUrlModel;
import app.result.Response;

class PdfFileUploadCallback implements ResultCallback {
    final PdfFileUploadTask task;

    PdfFileUploadCallback(PdfFileUploadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(Response response) {
        task.printer.dispatchModel(task.callback, FileUrlModel.class, response);
    }
}
