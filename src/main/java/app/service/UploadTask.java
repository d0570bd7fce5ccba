/*
 * Background half of uploadFile. run opens the file at path and returns its bytes as base64 text,
 * or null if the file cannot be opened. onFinish receives that value and, when it is present,
 * stores it on the model and saves it through saveDocument with UploadResultCallback. On null it
 * reports an empty result, shows a parse-failure toast and closes the loading indicator.
 */
package app.service;

import app.callback.ResultCallback;
import app.request.CloudFileModel;
import app.util.TaskExecutor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

class UploadTask implements TaskExecutor.TaskCallback {
    final CloudDocumentRequests requests;
    final String path;
    final CloudFileModel model;
    final ResultCallback callback;

    UploadTask(CloudDocumentRequests requests, String path, CloudFileModel model, ResultCallback callback) {
        this.requests = requests;
        this.path = path;
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onFinish(Object result) {

        if (result != null) {

            // The file field gets bare base64 here, and saveDocument adds the data-URI prefix.
            model.setFile((String) result);

            CloudDocumentRequests.create(requests.client).saveDocument(model, new UploadResultCallback(this));
        } else {
            requests.deliverEmpty(callback);
            requests.client.toast("文件解析失败");
            requests.client.closeLoading();
        }

    }

    @Override
    public Object run() {

        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // file content as base64 text
        return requests.client.util().getBase64Codec().encode(requests.client.util().getImageBytes().readBytes(in));

    }
}
