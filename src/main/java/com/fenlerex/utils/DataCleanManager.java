/*
 * Sizes or empties the internal cache folder, plus the external one whenever storage reports
 * mounted. Both walks recurse through subfolders and treat a null folder as empty. The cache
 * folders themselves are never removed, only what is inside them.
 */
package com.fenlerex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/** The app's caches: its cache folder, and the external one while external storage is mounted. */
public class DataCleanManager {
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion;
        // the caller deletes that entry once its contents are gone.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            // A file, or a folder that can't be listed, counts as its own length.
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // The unit is the highest set bit divided by 10, capped at GB: 1,572,864 bytes has bit 20
        // highest, giving unit 2 and 1.50MB.
        int unit = Math.min(3, (63 - Long.numberOfLeadingZeros(size)) / 10);
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, "%.2f%s", size / Math.pow(1024, unit), new String[]{"", "KB", "MB", "GB"}[unit]);
    }
}
