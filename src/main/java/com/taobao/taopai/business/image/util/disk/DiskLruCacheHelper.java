package com.taobao.taopai.business.image.util.disk;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.android.librace.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Keeps images made by the picker, editor and camera in the image cache directory, one file per
 * key. Each save returns the absolute path, or null when the file could not be written.
 */
public class DiskLruCacheHelper {

    private static final String DIR_NAME = "PISSARRO_IMAGE";

    public static File getCacheDir(Context context) {
        File dir = new File(StorageUtils.getCacheDirectory(context, true), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String saveBitmap(Context context, Bitmap bitmap, String key) {
        if (null == bitmap) {
            return null;
        }
        File file = new File(getCacheDir(context), key + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String saveByteBuffer(Context context, ByteBuffer buffer, String key) {
        if (null == buffer) {
            return null;
        }
        File file = new File(getCacheDir(context), key + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.getChannel().write(buffer.duplicate());
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
