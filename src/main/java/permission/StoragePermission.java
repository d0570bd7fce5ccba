/*
 * Static helpers with no state: isGranted checks access, request opens the tree picker, and toUri
 * and toPath convert between file paths and externalstorage document Uris. Those Uris use document
 * ids of the form primary:relative/path. The relative method turns an absolute path into the tail
 * of that id, and toPath does the reverse by adding the storage root back. copyToFile reads a
 * DocFile through the content resolver and writes it out with FileUtil.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.InputStream;

import app.file.FileUtil;
import document.DocFile;

/**
 * Storage access: the storage permission, and the shared-storage document tree (through the
 * system folder picker) used for folders such as Android/data that plain file access cannot read.
 * Paths under the shared storage root map to tree document Uris of the "primary" volume and back.
 */
public class StoragePermission {

    /**
     * AUTHORITY and VOLUME together form every document id this class builds, as VOLUME:relative.
     */
    static final String AUTHORITY = "com.android.externalstorage.documents";
    static final String VOLUME = "primary";
    /** The tree the folder picker is opened on. */
    static final String TREE_PATH = "Android/data";

    private StoragePermission() {
    }

    /** Whether the app may read shared storage. */
    public static boolean isGranted(Context context) {
        // From API 30, all-files access counts as granted without checking the read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the system folder picker on the Android/data tree; the answer comes to onActivityResult. */
    public static void request(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The prefix grant covers every document below the chosen tree, and the persistable flag
        // lets the grant be kept after a restart.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // EXTRA_INITIAL_URI exists from API 26; older pickers open at their default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                    DocumentsContract.buildDocumentUri(AUTHORITY, VOLUME + ":" + TREE_PATH));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** The tree document Uri of a path under the shared storage root. */
    public static Uri toUri(String path) {
        String relative = relative(path);
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, VOLUME + ":" + TREE_PATH);
        return DocumentsContract.buildDocumentUriUsingTree(tree, VOLUME + ":" + relative);
    }

    /** The file path of a document Uri of the shared storage; the Uri's path when it is not one. */
    public static String toPath(Uri uri) {
        String id = null;
        try {
            String path = uri.getPath();
            // Tree document Uris contain both /tree/ and /document/, so the document check comes
            // first and takes the document part of the Uri.
            if (path != null && path.contains("/document/")) {
                id = DocumentsContract.getDocumentId(uri);
            } else if (path != null && path.startsWith("/tree/")) {
                id = DocumentsContract.getTreeDocumentId(uri);
            }
        } catch (Exception e) {
            // A malformed id throws, and the Uri is then treated as not being a document Uri.
            id = null;
        }
        if (id == null) {
            return uri.getPath();
        }
        int colon = id.indexOf(':');
        // For example, primary:Android/data/x becomes Android/data/x and then root/Android/data/x,
        // while primary: alone gives the root itself.
        String relative = colon >= 0 ? id.substring(colon + 1) : id;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        return relative.length() == 0 ? root : root + "/" + relative;
    }

    /** Copies the document's content to the path; false when it fails. */
    public static boolean copyToFile(Context context, DocFile docFile, String toPath) {
        try {
            // Any exception, including a missing document or a failing copy, gives false.
            InputStream in = context.getContentResolver().openInputStream(docFile.getUri());
            if (in == null) {
                return false;
            }
            return FileUtil.copy(in, new File(toPath));
        } catch (Exception e) {
            return false;
        }
    }

    static String relative(String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Backslashes become forward slashes and null becomes an empty path.
        String p = path == null ? "" : path.replace('\\', '/');
        // The actual storage root is tried first and then the literal emulated path, so either
        // spelling maps to the same relative path.
        if (p.startsWith(root)) {
            p = p.substring(root.length());
        } else if (p.startsWith("/storage/emulated/0")) {
            p = p.substring("/storage/emulated/0".length());
        }
        // For example, /storage/emulated/0/Android/data/ becomes Android/data, while a path
        // outside both roots, such as /sdcard/x, only loses its leading slash and becomes
        // sdcard/x.
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }
}
