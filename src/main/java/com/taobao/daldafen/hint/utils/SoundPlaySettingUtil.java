/*
 * Helpers around notification sound and media files. resolveUriToPath turns a content or file URI
 * into a filesystem path, and for one gallery provider copies the content with copyStream into a
 * new file named by createImageFile. getSoundUri builds the Uri a player should use for a
 * SoundPlaySetting, pointing bundled kinds at the app's raw resources and custom ones at the
 * stored path. Most failures are caught and surface only as null, empty or false results.
 */
package com.taobao.daldafen.hint.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.daldafen.lite.core.hint.SoundPlaySetting;
import com.taobao.daldafen.hint.appinfo.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SoundPlaySettingUtil {


    /**
     * Returns null for a null URI, a scheme other than content or file, a query with no rows, or a
     * caught exception; a URI without a scheme throws NullPointerException at compareTo.
     */
    public static String resolveUriToPath(Context context, Uri uri) {
        String path = null;
        if (null != uri) {
            if (uri.getScheme().compareTo("content") == 0) {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                // The rewrite happens after the query, so the cursor still comes from the original
                // URI while the prefix check and stream open below use the rewritten one.
                if (uri.toString().startsWith("content://com.android.gallery3d.provider")) {
                    uri = Uri.parse(uri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));
                }
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // For this provider the content is copied into a new file on external
                        // storage and that file's path is returned instead of a column value.
                        if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
                            column_index = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                            InputStream inputStream = context.getContentResolver().openInputStream(uri);
                            File file = createImageFile("/daldafen/image");
                            if (file == null) {
                                // An empty string, not null, signals that external storage was not
                                // mounted.
                                return "";
                            }
                            copyStream(inputStream, new FileOutputStream(file));

                            path = file.getAbsolutePath();
                        } else {
                            // Other providers yield the path stored in the data column of the
                            // first row.
                            path = cursor.getString(column_index);
                            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                        }
                    }
                } catch (Exception e) {
                    String error = e.getMessage();
                } finally {
                    // Runs on every exit, including the early empty-string return, so the cursor
                    // is always closed once opened.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (uri.getScheme().compareTo("file") == 0) {
                path = uri.toString();
                path = uri.toString().replace("file://", "");
            }
        }

        return path;
    }


    /**
     * Builds root + path + "/" + nanoTime, e.g. ".../daldafen/image/123456789"; the file itself is
     * not created, and mkdirs failure is not reported to the caller.
     */
    public static File createImageFile(String path) {
        // Returns null when external storage is not mounted, so callers must check before opening
        // a stream.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File root = Environment.getExternalStorageDirectory().getAbsoluteFile();
            File file = null;
            long name = System.nanoTime();
            file = new File(root + path);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    String msg = "make dir failed " + file.getAbsolutePath();
                }
            }
            file = new File(file + "/" + String.valueOf(name));
            String msg = "generateImg file: " + file.getAbsolutePath();
            return file;
        } else {
            return null;
        }
    }


    /**
     * Copies in 1024-byte chunks until read returns -1, then returns true; any exception returns
     * false. Neither stream is closed here, so the caller owns both.
     */
    public static boolean copyStream(InputStream inputStream, final OutputStream outputStream) {
        try {
            final int BUFFER_SIZE = 1024;
            byte[] buf = new byte[BUFFER_SIZE];
            int size = 0;
            while ((size = inputStream.read(buf, 0, BUFFER_SIZE)) != -1) {
                outputStream.write(buf, 0, size);
            }
            return true;
        } catch (Exception e) {
            final String error = e.getMessage();
            return false;
        }


    }


    public static Uri getSoundUri(SoundPlaySetting.ResourceType resourceType,SoundPlaySetting soundPlaySetting){

        try{
            Context context = AppContext.getContext();
            switch (resourceType) {
                case DALDAFEN_RAW_FILE:
                case DINGDONG:
                case AMP_FILE:
                case ORDER_FILE:
                case DINGDONG_IM:
                case DALDAFEN_E_RAW_FILE:
                    String rawFile = soundPlaySetting.path;
                    return Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + rawFile);
                case CUSTOM_FILE:
                    return Uri.parse(soundPlaySetting.path);
                case SYSTEM_FILE:
                    return Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + "sent");
                default:
                    break;
            }
        } catch (Exception e){
            String error = e.getMessage();

        }
        return null;
    }
}
