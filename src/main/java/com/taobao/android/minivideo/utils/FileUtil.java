/*
 * Helpers for saving recorded video: they find or create a folder on external storage, build
 * time-stamped file names, and copy a finished local video into a new MediaStore video entry.
 * saveVideoToGallery first calls insertVideoUri to create the entry, then opens it in "rw" mode
 * and copies the file through copyFileToDescriptor, which streams it with copyStream. The
 * media-scan broadcast is sent only after the whole copy has succeeded. Errors are printed and not
 * thrown, so callers get no signal that a save failed.
 */
package com.taobao.android.minivideo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

    public static String VIDEO_SUFFIX = ".mp4";

    public static String getTaobaoDirectory(Context context) {
        // When storage is not mounted, the user sees a short toast and the method returns null, so
        // callers must check for null before building paths.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(context, "请查看您的SD卡是否存在！", Toast.LENGTH_SHORT).show();
            return null;
        }

        File sdDir = Environment.getExternalStorageDirectory();
        File taobaoDir = new File(sdDir.toString() + "/Taobao/");
        if (!taobaoDir.exists()) {
            // mkdir creates only the last folder level, and its result is ignored, so the path
            // below is returned even if creation failed.
            taobaoDir.mkdir();
        }
        // The trailing slash lets a caller append a bare file name directly.
        return sdDir.toString() + "/Taobao/";
    }

    public static String createVideoFileName(String suffix) {
        // The pattern has second resolution and uses the default locale, so two calls within the
        // same second give the same name.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String name = "TB_" + timestamp + suffix;
        return name;
    }

    /**
     * Reads in 4096-byte chunks until read returns -1 and writes only the len bytes actually read;
     * neither stream is closed here.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
    }

    public static void copyFileToDescriptor(File source, ParcelFileDescriptor destDf) throws IOException {
        FileInputStream input = new FileInputStream(source);
        try {
            // The nested finally blocks close the output and then the input, even when the copy
            // throws.
            FileOutputStream output = new FileOutputStream(destDf.getFileDescriptor());
            try {
                copyStream(input, output);
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }

    public static void saveVideoToGallery(Context context, File videoFile) {
        String name = videoFile.getName();
        Uri videoUri = insertVideoUri(context, name);

        ParcelFileDescriptor videoPfd = null;
        try {
            videoPfd = context.getContentResolver().openFileDescriptor(videoUri, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Stays false if the descriptor could not be opened or the copy failed, so no scan
        // broadcast follows a partial or missing copy.
        boolean success = false;
        if (videoPfd != null) {
            try {
                copyFileToDescriptor(videoFile, videoPfd);
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (success) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(videoUri);
            context.sendBroadcast(mediaScanIntent);
        }
    }

    public static Uri insertVideoUri(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        // DATE_TAKEN is in epoch milliseconds and records the insert time, not the time the video
        // was recorded.
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        // The MIME type is always video/mp4, whatever the source file holds.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
