/*
 * Static entry points for image loading that forward view updates and bitmap requests to the image
 * adapter held in TPAdapterInstance. Helpers also build media store URIs for images and for video
 * thumbnails. The loadImage overloads are aliases of setImage and getImageBitmap.
 * createImageAdapter builds a fresh adapter on each call and returns null if construction throws.
 * getImageAdapter returns that new adapter, not the shared one.
 */
package com.taobao.taopai.embed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.taobao.ntaopai.TPImgAdapterImpl;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.common.ITPImageAdapter;
import com.taobao.taopai.common.TPAdapterInstance;

import io.reactivex.Single;

import java.io.File;

public class ImageSupport {
    public static void setImage(ImageView imageView, String url, @Nullable ImageOptions options) {
        TPAdapterInstance.imageAdapter.setImage(imageView, url, options);
    }

    public static void setImage(ImageView imageView, String url) {
        setImage(imageView, url, null);
    }

    /**
     * Passes the absolute path, so a relative File is first resolved against the current
     * directory.
     */
    public static void setImageFile(ImageView imageView, File file) {
        setImagePath(imageView, file.getAbsolutePath());
    }

    public static void setImagePath(ImageView imageView, String path) {
        TPAdapterInstance.imageAdapter.setImagePath(imageView, path);
    }

    public static void setImageResource(ImageView imageView, int resId) {
        TPAdapterInstance.imageAdapter.setImageResource(imageView, resId);
    }

    public static void setImageOptions(ImageView imageView, ImageOptions options) {
        TPAdapterInstance.imageAdapter.setImageOptions(imageView, options);
    }

    public static Single<BitmapDrawable> getImageBitmap(String imagePath, @Nullable ImageOptions options) {
        return TPAdapterInstance.imageAdapter.getImageBitmap(imagePath, options);
    }

    public static void loadImage(ImageView imageView, String url) {
        setImage(imageView, url, null);
    }

    public static void loadImage(ImageView imageView, String url, @Nullable ImageOptions options) {
        setImage(imageView, url, options);
    }

    public static Single<BitmapDrawable> loadImage(String url, @Nullable ImageOptions options) {
        return getImageBitmap(url, options);
    }

    public static ITPImageAdapter getImageAdapter() {
        return createImageAdapter();
    }

    @Nullable
    public static ITPImageAdapter createImageAdapter() {
        ITPImageAdapter adapter;
        // Catching Throwable also covers link errors, so a missing or failing implementation class
        // gives null instead of crashing.
        try {
            adapter = new TPImgAdapterImpl();
        } catch (Throwable throwable) {
            adapter = null;
        }
        return adapter;
    }

    /**
     * The media store uri of the image with the given id.
     */
    public static Uri getImageUri(Context context, String id) {
        // The id must parse as a long, or NumberFormatException is thrown; id "42" gives the
        // external images URI with /42 appended.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
    }

    /**
     * The media store uri of the thumbnail of the video with the given id; null when the store holds
     * none.
     */
    @Nullable
    public static Uri getVideoThumbnailUri(Context context, long videoId) {
        // Fetches only the thumbnail row id for the matching video id, which is passed as a
        // selection argument.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails._ID}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(videoId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is used and an empty result gives null. The finally block closes
            // the cursor on both paths.
            return cursor.moveToFirst()
                    ? ContentUris.withAppendedId(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }
}
