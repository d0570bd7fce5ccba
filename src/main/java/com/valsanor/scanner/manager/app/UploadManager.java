/*
 * Compresses a bitmap, base64-encodes it into a data URI, and posts it as the image parameter to
 * the avatar upload path. The reply is handed to dispatchModel with UrlModel as the expected data
 * type.
 */
package com.valsanor.scanner.manager.app;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import app.api.ApiPaths;
import app.callback.ResultCallback;
import app.model.UrlModel;
import app.result.ApiClient;
import app.result.Response;
import max.main.AppContext;

/**
 * Uploads an image (the avatar) as a data URI; the answer's data is a UrlModel with the stored
 * image's URL.
 */
public class UploadManager extends ApiClient {

    public UploadManager(AppContext client) {
        super(client);
    }

    public static UploadManager create(AppContext client) {
        return new UploadManager(client);
    }

    public void uploadImage(Bitmap bitmap, Bitmap.CompressFormat format, final ResultCallback callback) {
        if (bitmap == null) {
            deliverMessage(callback, "图片无效");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 applies to lossy formats; PNG ignores it. A failed compress ends with the
        // same message as a null bitmap.
        if (!bitmap.compress(format, 90, out)) {
            deliverMessage(callback, "图片无效");
            return;
        }
        // Any format other than PNG or JPEG is labelled image/webp.
        String mime = format == Bitmap.CompressFormat.PNG ? "image/png"
                : format == Bitmap.CompressFormat.JPEG ? "image/jpeg" : "image/webp";
        HashMap<String, String> params = new HashMap<String, String>();
        // NO_WRAP keeps the base64 on one line, as a data URI needs.
        params.put("image", "data:" + mime + ";base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        post(ApiPaths.AVATAR_UPLOAD, params, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                dispatchModel(callback, UrlModel.class, response);
            }
        });
    }
}
