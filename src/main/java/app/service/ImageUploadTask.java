/*
 * Runs a full-image upload in two phases on the TaskExecutor. run decodes the image at the Uri,
 * compresses, normalises and PNG-encodes it, and returns its Base64 text, or null if any step
 * yields null. onFinish receives that value: with data it posts it to the image upload path, and
 * ImageUploadCallback reads the reply as an IdModel for the caller; with null it delivers an empty
 * result instead.
 */
package app.service;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;

import app.api.ApiPaths;
import app.callback.ResultCallback;
import app.util.TaskExecutor;

class ImageUploadTask implements TaskExecutor.TaskCallback {
    final ImageUploader uploader;
    final Uri uri;
    final ResultCallback callback;

    ImageUploadTask(ImageUploader uploader, Uri uri, ResultCallback callback) {
        this.uploader = uploader;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void onFinish(Object data) {
        if (data != null) {
            String api = ApiPaths.IMAGE_UPLOAD;
            String base64 = (String) data;
            HashMap<String, String> params = new HashMap<>();
            // The Base64 text is wrapped as a PNG data URL, which matches the PNG bytes produced
            // in run.
            params.put("image", "data:image/png;base64," + base64);
            uploader.post(api, params, new ImageUploadCallback(this));
        } else {
            uploader.deliverEmpty(callback);
        }
    }

    @Override
    public Object run() {
        Bitmap bitmap = uploader.client.util().getImageProcessor().fromUri(uploader.client.getContext(), uri);
        if(bitmap != null) {
            Bitmap bmp = uploader.client.util().getImageProcessor().compress(bitmap, 1080, 100, 100.0);
            if(bmp != null) {
                Bitmap pngBitmap = uploader.client.util().getImageProcessor().normalize(bmp);
                if(pngBitmap != null) {
                    byte[] bytes = uploader.client.util().getImageBytes().fromBitmap(pngBitmap, Bitmap.CompressFormat.PNG);
                    if(bytes != null) {
                        return uploader.client.util().getBase64Codec().encode(bytes);
                    }
                }
            }
        }
        return null;
    }
}
