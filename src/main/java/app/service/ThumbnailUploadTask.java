/*
 * Runs a thumbnail upload in two phases on the TaskExecutor. run loads the image at the Uri,
 * compresses it with the same parameters as a full upload, normalises it, encodes it as PNG and
 * returns the Base64 text, or null if any step yields null. onFinish posts that text to the
 * thumbnail upload path, and ThumbnailUploadCallback reads the reply as a ContentModel; when run
 * returned null, onFinish delivers an empty result instead.
 */
package app.service;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;

import app.api.ApiPaths;
import app.callback.ResultCallback;
import app.util.TaskExecutor;

class ThumbnailUploadTask implements TaskExecutor.TaskCallback {
    final ImageUploader uploader;
    final Uri uri;
    final ResultCallback callback;

    ThumbnailUploadTask(ImageUploader uploader, Uri uri, ResultCallback callback) {
        this.uploader = uploader;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void onFinish(Object data) {
        if (data != null) {
            String api = ApiPaths.THUMBNAIL_UPLOAD;
            String base64 = (String) data;
            HashMap<String, String> params = new HashMap<>();
            // Sent as a PNG data URL under the key image, the same body shape as a full image
            // upload.
            params.put("image", "data:image/png;base64," + base64);
            uploader.post(api, params, new ThumbnailUploadCallback(this));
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
