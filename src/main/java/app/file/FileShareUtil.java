/*
 * Builds ACTION_SEND intents for a single file, a list of images or plain text, and starts them
 * through start. start adds a new-task flag outside an activity and turns a missing target app
 * into a toast. File shares run the exists check first. QQ and WeChat shares pin the intent to
 * that app's package instead of opening a chooser.
 */
package app.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares files and text through the system share sheet, or straight to QQ or WeChat.
 */
public class FileShareUtil {

    /**
     * Package names for setPackage; when the app is absent, startActivity fails and start shows
     * the given message.
     */
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private FileShareUtil() {
    }

    public static void shareFile(Context context, File file) {
        if (!exists(context, file)) {
            return;
        }
        Intent intent = fileIntent(file);
        // A null message means a failed start falls back to the generic no-app toast.
        start(context, Intent.createChooser(intent, "分享文件"), null);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(intent, "分享"), null);
    }

    public static void shareImages(Context context, List<File> files) {
        // A null or empty list shows a toast and sends nothing.
        if (files == null || files.isEmpty()) {
            Toast.makeText(context, "没有可以分享的图片", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, "分享图片"), null);
    }

    public static void shareToQQ(Context context, File file) {
        if (!exists(context, file)) {
            return;
        }
        Intent intent = fileIntent(file);
        intent.setPackage(QQ_PACKAGE);
        start(context, intent, "您还没有安装QQ");
    }

    public static void shareToWechat(Context context, File file) {
        if (!exists(context, file)) {
            return;
        }
        Intent intent = fileIntent(file);
        intent.setPackage(WECHAT_PACKAGE);
        start(context, intent, "您还没有安装微信");
    }

    static boolean exists(Context context, File file) {
        // Also false for a folder, because isFile requires a regular file.
        if (file == null || !file.isFile()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    static Intent fileIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type comes from the file name's extension; "a.pdf", for example, gives
        // application/pdf.
        intent.setType(FileUtil.mimeType(file.getName()));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    static void start(Context context, Intent intent, String missingApp) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, missingApp != null ? missingApp : "没有可以分享的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
