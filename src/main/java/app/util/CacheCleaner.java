/*
 * Works on the app's two cache directories, the internal and the external one. getCacheSize walks
 * both trees and adds up the file lengths, then formats the total. clearCache empties both trees
 * from the bottom up and leaves the directories in place. Both methods take a null context and a
 * missing external cache without failing.
 */
package app.util;

import android.content.Context;

import java.io.File;

/**
 * Measures and clears the app's cache directories (internal and external cache).
 */
public class CacheCleaner {

    private static CacheCleaner instance;

    private CacheCleaner() {
    }

    public static synchronized CacheCleaner getInstance() {
        if (instance == null) {
            instance = new CacheCleaner();
        }
        return instance;
    }

    private File[] cacheDirs(Context context) {
        // getExternalCacheDir can return null when external storage is not available, so callers
        // must expect a null entry in this array.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    /**
     * The total size of the cache directories as text, e.g. "12 MB"; "0 B" when empty.
     */
    public String getCacheSize(Context context) {
        long size = 0L;
        if (context != null) {
            for (File dir : cacheDirs(context)) {
                // sizeOf counts a null or missing directory as 0, so an absent external cache adds
                // nothing.
                size += sizeOf(dir);
            }
        }
        // Any total of 0 or less gives "0 B" directly; only a positive byte count goes to
        // app.files.FileUtils.formatSize.
        return size <= 0L ? "0 B" : app.files.FileUtils.formatSize(size);
    }

    /**
     * Deletes everything inside the cache directories; the directories themselves stay.
     */
    public void clearCache(Context context) {
        if (context == null) {
            return;
        }
        for (File dir : cacheDirs(context)) {
            if (dir == null) {
                continue;
            }
            File[] children = dir.listFiles();
            // listFiles returns null when the path is not a readable directory. That directory is
            // skipped, not treated as an error.
            if (children == null) {
                continue;
            }
            for (File child : children) {
                // Only the children are deleted, so the cache directory itself stays in place for
                // later writes.
                deleteRecursively(child);
            }
        }
    }

    private long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        // A file adds its own length. A directory adds the sum of its children, found by
        // recursion, and an unreadable directory (null listing) adds 0.
        if (file.isFile()) {
            return file.length();
        }
        long total = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    private void deleteRecursively(File file) {
        File[] children = file.listFiles();
        // Children go first because File.delete fails on a directory that is not empty.
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // The result of delete is ignored, so a file that cannot be removed is simply left in
        // place.
        file.delete();
    }
}
