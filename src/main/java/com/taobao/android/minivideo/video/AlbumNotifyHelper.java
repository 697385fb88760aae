/*
 * Registers an mp4 file with the media store's video collection, taking the title, name, size and
 * duration from the file and the arguments. Below Android Q the new row points at the existing
 * file through DATA. From Q on, a row is created under Movies and the file's bytes are copied into
 * it, and the source file stays where it is. Nothing is reported back: every failure path just
 * returns.
 */
package com.taobao.android.minivideo.video;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes a saved video known to the system's media store, so the album shows it. From Android Q
 * on the store takes no file path: the video is copied into a new Movies entry instead.
 */
public class AlbumNotifyHelper {

    public static void insertVideoToAlbum(Context context, String filePath, long createTime, long duration) {
        // Without a context or a path there is nothing to register, so the call returns quietly.
        if (context == null || filePath == null) {
            return;
        }
        File file = new File(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // DATE_ADDED takes seconds and createTime is in milliseconds, so 1500 becomes 1.
        values.put(MediaStore.MediaColumns.DATE_ADDED, createTime / 1000);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        // length() is 0 for a missing file, so such a path is still registered, with size 0.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        // Before Q the store can index a file in place, so one insert with DATA is the whole job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            return;
        }
        // From Q on, the store chooses the location itself, and RELATIVE_PATH only names the
        // Movies folder.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int n;
            // The copy runs only while the resolver supplied a stream; a read that returns 0 or -1
            // ends it.
            while (out != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A copy that fails partway deletes the half-written row, so the album never lists a
            // broken entry.
            context.getContentResolver().delete(uri, null, null);
        }
    }
}
