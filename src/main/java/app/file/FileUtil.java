/*
 * Static helpers for local files: reading names from paths, copying streams into files, deleting
 * trees, turning a Uri into a readable path, and launching other apps on a file or on text.
 * getExtension, getNameWithoutExtension and mimeType all go through nameOf, so a name is whatever
 * follows the last slash or backslash. copy is the single writer behind copyFile and
 * getPathFromUri, and ImageDownloader uses it too.
 */
package app.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import app.files.FileUtils;
import max.main.AppContext;

/**
 * Static file helpers: names and extensions, copying and deleting, sizes, Uri to path, opening a
 * file in another app and sending text to QQ.
 */
public class FileUtil {

    /**
     * Same QQ package as FileShareUtil, used here by sendTextToQQ.
     */
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private FileUtil() {
    }

    /** The text after the last dot of the file name, without the dot; "" when there is none. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        // Taking the name first ignores dots in folder names: "dir.v2/readme" gives "", and
        // "a/b.tar.gz" gives "gz".
        String name = nameOf(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The file name (no directories) without its extension. */
    public static String getNameWithoutExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = nameOf(path);
        int dot = name.lastIndexOf('.');
        // dot <= 0 keeps a leading-dot name whole, so ".bashrc" stays ".bashrc", while
        // getExtension returns "bashrc" for it.
        return dot <= 0 ? name : name.substring(0, dot);
    }

    static String nameOf(String path) {
        // Both separators count; when neither is present, -1 + 1 = 0 keeps the whole string.
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }

    /** Forward slashes only and no repeated slashes. */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        // Backslashes are converted before collapsing, so a\\b//c becomes a/b/c, and a leading
        // "//" also collapses to "/".
        return path.replace('\\', '/').replaceAll("/{2,}", "/");
    }

    /** Copies source to target, creating the target's folder; false when it fails. */
    public static boolean copyFile(String source, String target) {
        if (source == null || target == null) {
            return false;
        }
        File from = new File(source);
        if (!from.isFile()) {
            return false;
        }
        try {
            // A source that cannot be opened throws FileNotFoundException, which is an
            // IOException, so that case also returns false.
            return copy(new FileInputStream(from), new File(target));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the stream to target (creating its folder) and closes the stream; true when done.
     */
    public static boolean copy(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        // The result of mkdirs is not checked; if the folder is still missing, FileOutputStream
        // throws.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // Opened inside the outer try, so in is closed even when the target cannot be created;
            // an existing target is truncated and overwritten.
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // Never returns false; failures surface only as IOException.
        return true;
    }

    /** Whether the path is a readable file. */
    public static boolean checkFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead();
    }

    /** Deletes the file or folder; a folder's contents only when recursive. */
    public static boolean delete(String path, boolean recursive) {
        if (path == null) {
            return false;
        }
        return delete(new File(path), recursive);
    }

    static boolean delete(File file, boolean recursive) {
        if (!file.exists()) {
            return false;
        }
        // Without recursive, a non-empty folder is not emptied, so File.delete on it returns
        // false.
        if (file.isDirectory() && recursive) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child failures are ignored; the result reflects only the final delete of
                    // this file or folder.
                    delete(child, true);
                }
            }
        }
        return file.delete();
    }

    /** A size such as "1.5MB". */
    public static String formatSize(long size) {
        return FileUtils.formatSize(size);
    }

    /**
     * A file path for the Uri: the path itself for a file Uri; for a content Uri the content is
     * copied into the cache folder under its display name. Null when it cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        Cursor cursor = null;
        try {
            // Only the display-name column is requested, and any query error just leaves the name
            // unknown.
            cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            name = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null || name.length() == 0) {
            // The fallbacks are the last path segment, then "file_" followed by the current time
            // in milliseconds.
            name = uri.getLastPathSegment();
        }
        if (name == null || name.length() == 0) {
            name = "file_" + System.currentTimeMillis();
        }
        // Strips any folder parts a provider put in the name, so the copy stays inside
        // cache/open_file.
        name = nameOf(name);
        // The same display name maps to the same target, so a later copy overwrites an earlier
        // one.
        File target = new File(new File(context.getCacheDir(), "open_file"), name);
        try {
            InputStream in = resolver.openInputStream(uri);
            // openInputStream can return null for some providers, and then no file is written.
            if (in == null) {
                return null;
            }
            copy(in, target);
            return target.getAbsolutePath();
        } catch (Exception e) {
            // Any read, write or provider failure gives null instead of an exception.
            return null;
        }
    }

    /** Opens the file in an app that views its type. */
    public static void openFile(AppContext appContext, String path) {
        // checkFile also rejects folders and unreadable files.
        if (!checkFile(path)) {
            appContext.toast("文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(appContext.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            appContext.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            appContext.toast("没有可以打开该文件的应用");
        }
    }

    /** Sends the text (a download address) to QQ. */
    public static void sendTextToQQ(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(QQ_PACKAGE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "您还没有安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /** The MIME type for the file's extension; any type when unknown. */
    static String mimeType(String path) {
        // Lowercased because MimeTypeMap looks up lowercase extensions: "Report.PDF" gives "pdf".
        String ext = getExtension(path).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            if (ext.equals("pdf")) {
                type = "application/pdf";
            } else {
                type = "*/*";
            }
        }
        return type;
    }
}
