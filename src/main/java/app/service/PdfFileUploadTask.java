/*
 * Uploads a local file as Base64 in two phases on the TaskExecutor. run reads the whole file at
 * path and encodes it, returning null when the file is not found. onFinish posts the encoded text
 * with flag false to the file upload path, and PdfFileUploadCallback parses the reply. When
 * nothing was read, onFinish sends the caller a parse-failure message instead.
 */
package app.service;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

import app.api.ApiPaths;
import app.callback.ResultCallback;
import app.util.TaskExecutor;

class PdfFileUploadTask implements TaskExecutor.TaskCallback {
    final PdfPrinter printer;
    final String path;
    final String extension;
    final ResultCallback callback;

    PdfFileUploadTask(PdfPrinter printer, String path, String extension, ResultCallback callback) {
        this.printer = printer;
        this.path = path;
        this.extension = extension;
        this.callback = callback;
    }

    @Override
    public void onFinish(Object data) {
        if (data != null) {
            String base64 = data.toString();
            // The data URL type uses the lower-cased extension for both parts, so "PDF" becomes
            // data:pdf/pdf;base64,...
            base64 = "data:" + extension.toLowerCase() + "/" + extension.toLowerCase() +";base64,"+ base64;
            HashMap<String, String> params = new HashMap<>();
            params.put("file", base64);
            printer.postWithFlag(ApiPaths.FILE_UPLOAD, false, params, new PdfFileUploadCallback(this));
        } else {
            printer.deliverMessage(callback, "文件解析失败");
        }
    }

    @Override
    public Object run() {
        String base64 = null;
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(path);
            byte[] bytes = printer.client.util().getImageBytes().readBytes(inputStream);
            base64 = printer.client.util().getBase64Codec().encode(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return base64;
    }
}
