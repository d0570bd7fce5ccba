/*
 * Finishes an upload started by UploadTask. It closes the loading indicator, then either reports
 * success and opens the editor on the returned cloud id, or reports an empty result and shows the
 * server message.
 */
package app.service;

import com.valsanor.scanner.app.activity.main.OfficeEditActivity;

import app.callback.ResultCallback;
import app.model.IdModel;
import app.result.Response;

class UploadResultCallback implements ResultCallback {
    /**
     * Gives access to the owning requests object and the caller's callback.
     */
    final UploadTask task;

    UploadResultCallback(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(Response response) {

        task.requests.client.closeLoading();
        if (response.isSuccess()) {

            task.requests.deliverSuccess(task.callback);
            OfficeEditActivity.openCloudId(response.getData(IdModel.class).getId());
        } else {
            task.requests.deliverEmpty(task.callback);
            task.requests.client.toast(response.getMessage());
        }

    }
}
