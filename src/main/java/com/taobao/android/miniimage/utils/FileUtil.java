/*
 * Writes images into the media store's shared Pictures collection. Both public methods first ask
 * newPicture for a new entry, then open an output stream on its uri and write into it. Each
 * returns false when the entry can't be made, the stream can't be opened or an IOException occurs.
 * saveBitmap returns what the PNG compression reports; saveImageToGallery returns true once the
 * bytes are written.
 */
package com.taobao.android.miniimage.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures into the system album (Pictures), through the media store.
 */
public class FileUtil {

    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        // The entry is named and typed as PNG before any pixels exist, because compress below
        // always writes PNG.
        Uri uri = newPicture(context, "image/png", ".png");
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // A null stream yields false without compressing; PNG is lossless, so the quality
            // value 100 has no effect on the output.
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Failures in opening, writing or closing the stream all end here as false.
            return false;
        }
    }

    /** Saves encoded image bytes (JPEG or PNG as given). */
    public static boolean saveImageToGallery(Context context, byte[] imageData) {
        // Null or empty data is refused before any media store entry is created.
        if (imageData == null || imageData.length == 0) {
            return false;
        }
        // The entry is always labelled JPEG with a .jpg name, whatever format the bytes hold; the
        // bytes are written unchanged.
        Uri uri = newPicture(context, "image/jpeg", ".jpg");
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                return false;
            }
            out.write(imageData);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static Uri newPicture(Context context, String mimeType, String suffix) {
        ContentValues values = new ContentValues();
        // The name is the millisecond clock between a prefix and the suffix: a clock of 123 with
        // ".png" gives IMG_123.png.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + suffix);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // RELATIVE_PATH places the file in the shared Pictures folder; the column exists from
        // Android Q on.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // Null when the resolver refuses the insert, which both callers treat as failure.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
