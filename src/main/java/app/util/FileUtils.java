/*
 * A lazily created singleton for turning Android uris and URL strings into local file facts.
 * getPath(Context, Uri) tries a chain of known document providers, then a _data query on the
 * content resolver. If none yields a path, it copies the content into cache/uri_files and returns
 * the copy's path. The string helpers only parse text and check the file system, and every
 * resolver query goes through queryColumn.
 */
package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.InputStream;

import app.file.FileUtil;

/**
 * Turns uris into file-system paths and answers questions about files behind URLs.
 * Not the same class as app.files.FileUtils, the file-picker's static list helpers.
 */
public class FileUtils {

    private static FileUtils instance;

    private FileUtils() {
    }

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /**
     * A readable file path for a file://, document or content:// uri. When the provider does not
     * expose a path, the content is copied into the cache directory and the copy's path is
     * returned. Null when nothing can be read.
     */
    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri with no scheme is taken as a plain path, e.g. "/sdcard/a.pdf" is returned as it
        // is.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        // Everything after this point needs the content resolver, so without a context nothing
        // more can be tried.
        if (context == null) {
            return null;
        }
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String authority = uri.getAuthority();
                if ("com.android.externalstorage.documents".equals(authority)) {
                    // The limit of 2 keeps any later colons inside the path.
                    // "primary:Download/a.pdf" becomes the external storage directory plus
                    // "/Download/a.pdf".
                    String[] split = docId.split(":", 2);
                    if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                        String path = Environment.getExternalStorageDirectory() + "/" + split[1];
                        // A path is only returned when it exists. A missing file, or a document on
                        // another volume than "primary", falls through to the copy at the end.
                        if (new File(path).exists()) {
                            return path;
                        }
                    }
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    if (docId.startsWith("raw:")) {
                        // A "raw:" id already holds the path, so
                        // "raw:/storage/emulated/0/Download/a.pdf" yields
                        // "/storage/emulated/0/Download/a.pdf".
                        return docId.substring(4);
                    }
                    try {
                        // A numeric download id is appended to the public downloads uri, and that
                        // row's _data is queried.
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        String path = queryDataColumn(context, contentUri, null, null);
                        if (path != null) {
                            return path;
                        }
                    } catch (NumberFormatException ignored) {
                        // Not a numeric id: fall through to the copy below.
                    }
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    String[] split = docId.split(":", 2);
                    Uri contentUri = null;
                    // "image:42" selects the image table and queries it with _id = 42. An id of
                    // another kind leaves contentUri null and skips the query.
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    // The length check covers an id with no colon, which splits into one element,
                    // so split[1] is only read when it exists.
                    if (contentUri != null && split.length == 2) {
                        String path = queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                        if (path != null) {
                            return path;
                        }
                    }
                }
            } else if ("content".equalsIgnoreCase(scheme)) {
                String path = queryDataColumn(context, uri, null, null);
                // A _data value can name a path the app cannot reach, so it is used only when the
                // file exists.
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // Any failure during the provider lookups is printed and then handled like a lookup
            // that found nothing, so the copy is still tried.
            e.printStackTrace();
        }
        // Every path that was not resolved ends here. Two uris whose content has the same display
        // name map to the same file in the cache.
        return copyToCache(context, uri);
    }

    /**
     * The decoded path part of a uri string, e.g. "/storage/a b.xlsx" for
     * "file:///storage/a%20b.xlsx"; "" when there is none.
     */
    public String getPath(String uri) {
        if (uri == null) {
            return "";
        }
        // Uri.getPath returns the decoded path, which is why "%20" comes back as a space.
        String path = Uri.parse(uri).getPath();
        return path == null ? "" : path;
    }

    /**
     * True for an http or https address, which can be downloaded.
     */
    public boolean canDownloadFile(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * True when the file is already on the device: a local path or file:// uri that exists, or a
     * URL whose file name exists in the public Download directory.
     */
    public boolean hasLocalFile(String file) {
        if (file == null || file.trim().isEmpty()) {
            return false;
        }
        String value = file.trim();
        if (canDownloadFile(value)) {
            // Only the last path segment is used, without the query, so
            // ".../files/report.xlsx?x=1" is looked up as "report.xlsx" in Downloads.
            String name = Uri.parse(value).getLastPathSegment();
            if (name == null || name.isEmpty()) {
                return false;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            return dir != null && new File(dir, name).isFile();
        }
        // A "file:" uri is reduced to its decoded path; any other text is taken as a path already.
        // isFile makes a directory answer false.
        String path = value.startsWith("file:") ? Uri.parse(value).getPath() : value;
        return path != null && new File(path).isFile();
    }

    private String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        // Providers without a _data column end up in copyToCache.
        return queryColumn(context, uri, "_data", selection, args);
    }

    private String displayName(Context context, Uri uri) {
        // Falls back to the last path segment.
        return queryColumn(context, uri, OpenableColumns.DISPLAY_NAME, null, null);
    }

    /** The column of the uri's first row; null when there is none or the query fails. */
    private String queryColumn(Context context, Uri uri, String column, String selection, String[] args) {
        Cursor cursor = null;
        try {
            // Only the one requested column is projected, with the caller's selection and
            // arguments.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The index is -1 when the provider has no such column, and the method then
                // returns null instead of throwing.
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
            // Answered as null; the callers fall back.
        } finally {
            if (cursor != null) {
                // The cursor is closed in finally, so it is released on an early return and on an
                // exception alike.
                cursor.close();
            }
        }
        return null;
    }

    private String copyToCache(Context context, Uri uri) {
        String name = displayName(context, uri);
        // The name comes from the first of these that is not empty: the provider's display name,
        // the uri's last segment, or a time-based "file_<millis>".
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = "file_" + System.currentTimeMillis();
        }
        // Keeps only the last path component of the name, so the copy always lands directly in
        // uri_files.
        name = new File(name).getName();
        File dir = new File(context.getCacheDir(), "uri_files");
        // mkdirs failing leaves nowhere to copy to, so the result is null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, name);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null for some providers, and that case is treated as
            // unreadable.
            if (in == null) {
                return null;
            }
            FileUtil.copy(in, target);
            // The absolute path of the cached copy is what getPath returns to its caller.
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open or copy gives null, which getPath passes on as "nothing can be
            // read".
            return null;
        }
    }
}
