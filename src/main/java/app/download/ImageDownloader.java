/*
 * Fetches a URL with one shared OkHttp client and streams the body into a file under baseDir.
 * download checks its inputs and enqueues the request. On OkHttp's worker thread it saves the body
 * to a temporary .part file and then renames that file into place. Every outcome, including
 * immediate input errors, goes through deliver, which posts it to the main looper.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import app.callback.ResultCallback;
import app.file.FileUtil;
import app.result.Response;
import max.main.AppContext;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Downloads a URL (image, document, package) to a path relative to the app's external files
 * folder. The callback runs on the main thread: success with the saved file's absolute path as
 * data, or a failure message.
 */
public class ImageDownloader {

    /**
     * Built lazily by http() and shared by every instance.
     */
    private static OkHttpClient http;

    final AppContext client;
    final Handler handler = new Handler(Looper.getMainLooper());

    public ImageDownloader(AppContext client) {
        this.client = client;
    }

    public static ImageDownloader create(AppContext client) {
        return new ImageDownloader(client);
    }

    /**
     * Synchronized so that concurrent first calls build only one client; the connect timeout is 30
     * s and the read timeout 60 s.
     */
    static synchronized OkHttpClient http() {
        if (http == null) {
            http = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return http;
    }

    /** The folder relative paths are resolved against. */
    public static File baseDir(Context context) {
        File dir = context.getExternalFilesDir("");
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files folder is used instead.
        return dir != null ? dir : context.getFilesDir();
    }

    public void download(String url, String relativePath, final ResultCallback callback) {
        String relative = relativePath == null ? "" : relativePath;
        // Leading slashes are dropped, so "/img/a.png" resolves to baseDir/img/a.png; a path made
        // only of slashes becomes empty and is rejected.
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        if (url == null || url.trim().length() == 0 || relative.length() == 0) {
            deliver(callback, Response.error("下载地址无效"));
            return;
        }
        final File target = new File(baseDir(client.getContext()), relative);
        Request request;
        try {
            // OkHttp throws IllegalArgumentException for a URL it cannot parse or whose scheme is
            // neither http nor https.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            deliver(callback, Response.error("下载地址无效"));
            return;
        }
        http().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.error("下载失败"));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // Runs on an OkHttp thread, so the file write happens off the main thread.
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        // A non-2xx status such as 404 yields the failure message with that code
                        // appended.
                        deliver(callback, Response.error("下载失败：" + response.code()));
                        return;
                    }
                    save(body.byteStream(), target);
                    deliver(callback, Response.successWithData(target.getAbsolutePath()));
                } catch (IOException e) {
                    deliver(callback, Response.error("下载失败"));
                } finally {
                    // Closing in finally frees the connection on every path, including the early
                    // return.
                    response.close();
                }
            }
        });
    }

    /** Writes to a temporary file first, so a broken download never replaces the target. */
    static void save(InputStream in, File target) throws IOException {
        File part = new File(target.getPath() + ".part");
        FileUtil.copy(in, part);
        if (target.exists()) {
            target.delete();
        }
        // A failed rename removes the temporary file and throws, and onResponse reports that as a
        // failed download.
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("rename failed");
        }
    }

    void deliver(final ResultCallback callback, final Response response) {
        if (callback == null) {
            return;
        }
        // Posted even when already on the main thread, so the callback never runs inside download
        // itself.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(response);
            }
        });
    }
}
