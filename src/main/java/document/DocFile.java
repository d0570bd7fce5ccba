/*
 * Gives one interface to files reached by path and to documents reached through the storage access
 * framework. fromUri decides which kind a URI is, and every query method then branches on that
 * choice. Path-backed entries use java.io.File; the others use ContentResolver queries on the
 * document URI. Only path-backed folders and documents inside a granted tree can list their
 * children.
 */
package document;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A file or folder reached either by path (file: URIs) or through the storage access framework
 * (a document inside a granted tree, or a single document URI).
 */
public class DocFile {

    final Context context;
    final Uri uri;
    /**
     * Non-null only for path-backed entries; a null file sends every query through the content
     * resolver.
     */
    final File file;
    /**
     * True for documents inside a tree URI, the only storage-access case listFiles can enumerate.
     */
    final boolean inTree;

    DocFile(Context context, Uri uri, File file, boolean inTree) {
        this.context = context;
        this.uri = uri;
        this.file = file;
        this.inTree = inTree;
    }

    public static DocFile fromUri(Context context, Uri uri) {
        // A URI with no scheme, such as a bare path, is treated like file: and backed by a File.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new DocFile(context, uri, new File(uri.getPath()), false);
        }
        if (DocumentsContract.isTreeUri(uri)) {
            // A tree URI that already names a document keeps that document; a bare tree URI
            // resolves to the tree's root document, so uri always names a document.
            String documentId = DocumentsContract.isDocumentUri(context, uri)
                    ? DocumentsContract.getDocumentId(uri) : DocumentsContract.getTreeDocumentId(uri);
            return new DocFile(context, DocumentsContract.buildDocumentUriUsingTree(uri, documentId), null, true);
        }
        // Any other content URI is a single document: it can be queried, but listFiles gives
        // nothing for it.
        return new DocFile(context, uri, null, false);
    }

    public Uri getUri() {
        // For path-backed entries the URI is rebuilt from the File, so a schemeless input comes
        // back as a file: URI.
        return file != null ? Uri.fromFile(file) : uri;
    }

    public String getName() {
        if (file != null) {
            return file.getName();
        }
        return queryString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    public boolean exists() {
        if (file != null) {
            return file.exists();
        }
        // A missing row, a null column or a failed query all read as not existing.
        return queryString(DocumentsContract.Document.COLUMN_DOCUMENT_ID) != null;
    }

    public boolean isDirectory() {
        if (file != null) {
            return file.isDirectory();
        }
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType());
    }

    public boolean canRead() {
        if (file != null) {
            return file.canRead();
        }
        // A non-empty MIME type shows the provider still resolves the document; the permission
        // alone is not enough.
        return hasPermission(Intent.FLAG_GRANT_READ_URI_PERMISSION) && !TextUtils.isEmpty(mimeType());
    }

    public boolean canWrite() {
        if (file != null) {
            return file.canWrite();
        }
        if (!hasPermission(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
            return false;
        }
        String mimeType = mimeType();
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        // Flags read as 0 when the query fails, so every check below then returns false.
        long flags = queryLong(DocumentsContract.Document.COLUMN_FLAGS);
        // A deletable document counts as writable; otherwise a folder must allow creating children
        // and a file must allow writing.
        if ((flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0) {
            return true;
        }
        if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
            return (flags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0;
        }
        return (flags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0;
    }

    /**
     * The folder's entries (none for a file or a single document).
     */
    public DocFile[] listFiles() {
        List<DocFile> children = new ArrayList<DocFile>();
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    children.add(new DocFile(context, Uri.fromFile(child), child, false));
                }
            }
        } else if (inTree) {
            // Children are queried with this document's id under the tree. Each returned id is
            // turned back into a document URI within the same tree, so the tree's grant covers it.
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
            try (Cursor cursor = context.getContentResolver().query(childrenUri,
                    new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    Uri child = DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0));
                    children.add(new DocFile(context, child, null, true));
                }
            } catch (Exception e) {
                // A failed query is logged, and the children found so far are still returned.
                e.printStackTrace();
            }
        }
        return children.toArray(new DocFile[0]);
    }

    String mimeType() {
        return queryString(DocumentsContract.Document.COLUMN_MIME_TYPE);
    }

    boolean hasPermission(int flag) {
        return context.checkCallingOrSelfUriPermission(uri, flag) == PackageManager.PERMISSION_GRANTED;
    }

    String queryString(String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            // Only the first row is read, and a null value is treated like a missing one.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // an unknown or revoked document reads as absent
        }
        return null;
    }

    long queryLong(String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            // an unknown or revoked document reads as absent
        }
        return 0;
    }
}
