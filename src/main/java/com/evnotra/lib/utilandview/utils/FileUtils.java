package com.evnotra.lib.utilandview.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files picked through the system chooser.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The file path behind a picked Uri. A content Uri with no readable path is copied into the
     * cache folder and that copy's path is returned. Null when the Uri cannot be read.
     */
    public static String getPath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = queryColumn(activity, uri, MediaStore.MediaColumns.DATA);
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        String name = queryColumn(activity, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = "picked_" + System.currentTimeMillis();
        }
        File target = new File(activity.getCacheDir(), name);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copy(in, target);
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the file at path into dir (made if missing) and returns the copy's Uri. When the copy
     * cannot be written the original file's Uri is returned; null when there is no file.
     */
    public static Uri copyToDir(Activity activity, String path, String dir) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File source = new File(path);
        if (!source.exists()) {
            return null;
        }
        File targetDir = new File(dir);
        File target = new File(targetDir, source.getName());
        if (target.getAbsolutePath().equals(source.getAbsolutePath())) {
            return Uri.fromFile(source);
        }
        try (InputStream in = new FileInputStream(source)) {
            if (!targetDir.exists() && !targetDir.mkdirs()) {
                return Uri.fromFile(source);
            }
            copy(in, target);
            return Uri.fromFile(target);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return Uri.fromFile(source);
        }
    }

    private static String queryColumn(Activity activity, Uri uri, String column) {
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Providers that lack the column throw; the caller falls back.
        }
        return null;
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
