/*
 * Loads the images of one album bucket and turns the cursor into a list of MediaImage for a
 * callback. start initializes a loader whose bucket comes from the "ALBUM" parcelable in the args,
 * or the All bucket if there is none. restart points the existing loader at another bucket.
 * onLoadFinished walks the cursor, skips HEIF images and stops at the optional maximum.
 * existFilter separately drops images whose URI can no longer be opened.
 */
package com.taobao.taopai.business.image.album.loader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaFormatSupport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageCursorHelper implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "ImageCursor";
    public static final int IMAGE_LOADER_ID = 201;
    /**
     * Value of mMaxImageSize that means no cap on how many images are collected.
     */
    public static final int IMAGE_SIZE_NO_LIMIT = -1;

    private LoaderManager mLoaderManager;
    private LoaderCallback mLoaderCallback;
    /**
     * Bucket of the last loader created; restart compares against it to skip reloading the same
     * bucket.
     */
    private String mCurrentBucketId;
    private WeakReference<Activity> mWeakActivity;
    private int mMaxImageSize = IMAGE_SIZE_NO_LIMIT;
    /**
     * Set by the last onLoadFinished when it skipped at least one HEIF image.
     */
    private boolean hasIgnored;

    public ImageCursorHelper(FragmentActivity activity, LoaderCallback loaderCallback) {
        mWeakActivity = new WeakReference<>(activity);
        mLoaderCallback = loaderCallback;
        mLoaderManager = activity.getSupportLoaderManager();
    }

    /**
     * Null args and a missing "ALBUM" parcelable both map to the All bucket.
     */
    private String getBucketId(Bundle args) {
        if (args == null) {
            return MediaAlbums.All_BUCKET_ID;
        }
        MediaAlbums album = args.getParcelable("ALBUM");
        return album == null ? MediaAlbums.All_BUCKET_ID : album.getBucketId();
    }

    private boolean hasReachedMaxImageSize(int num) {
        if (mMaxImageSize == IMAGE_SIZE_NO_LIMIT) {
            return false;
        }
        // With a cap of 9, this returns true once 9 images have been kept.
        if (num >= mMaxImageSize) {
            return true;
        }
        return false;
    }

    public void destory() {
        destory(IMAGE_LOADER_ID);
    }

    /**
     * Filters the given list in place and returns it; a null context returns it unchanged. Each
     * regular path is parsed as a URI and opened read-only. A null descriptor or
     * FileNotFoundException removes the image, and errors on close are ignored.
     */
    public List<MediaImage> existFilter(Context context, List<MediaImage> list) {
        if (context == null) {
            return list;
        }
        ContentResolver resolver = context.getContentResolver();
        Iterator<MediaImage> iterator = list.iterator();
        while (iterator.hasNext()) {
            MediaImage image = iterator.next();
            try {
                AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(Uri.parse(image.getRegularPath()), "r");
                if (descriptor == null) {
                    iterator.remove();
                } else {
                    try {
                        // The descriptor only checks that the file can be opened, so it is closed
                        // right away.
                        descriptor.close();
                    } catch (IOException e) {

                    }
                }
            } catch (FileNotFoundException e) {
                iterator.remove();
            }
        }
        return list;
    }

    public boolean hasIgnoredImages() {
        return hasIgnored;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Records the bucket here because restart compares the next request against it.
        mCurrentBucketId = getBucketId(args);
        return ImageCursorLoader.newInstance(mWeakActivity.get(), mCurrentBucketId);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mWeakActivity.get() == null) {
            return;
        }
        mLoaderCallback.onLoaderReset();
    }

    public void restart(Bundle args) {
        // Requires start to have created loader IMAGE_LOADER_ID, because that loader is cast and
        // updated before the restart.
        String bucketId = getBucketId(args);
        // The same bucket, compared ignoring case, causes no reload; an empty bucket id always
        // goes on to reload.
        if (!TextUtils.isEmpty(bucketId) && bucketId.equalsIgnoreCase(mCurrentBucketId)) {
            return;
        }
        ((ImageCursorLoader)mLoaderManager.<Cursor>getLoader(IMAGE_LOADER_ID)).updateLoaderByBucketId(bucketId);
        mLoaderManager.restartLoader(IMAGE_LOADER_ID, args, this);
    }

    public void setMaxImageSize(int maxImageSize) {
        mMaxImageSize = maxImageSize;
    }

    public void start(Bundle args) {
        start(args, IMAGE_LOADER_ID);
    }

    /**
     * A loader started with a custom id is only torn down by destory(int) with that id; restart
     * always uses IMAGE_LOADER_ID.
     */
    public void start(Bundle args, int id) {
        mLoaderManager.initLoader(id, args, this);
    }

    public void destory(int loaderId) {
        mLoaderManager.destroyLoader(loaderId);
        mLoaderCallback = null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mWeakActivity.get() == null || data == null) {
            return;
        }
        // The same cursor may be delivered again after it was already walked, so it is rewound
        // before the scan.
        data.moveToPosition(-1);
        List<MediaImage> list = new ArrayList<>();
        int num = 0;
        // Reset on each load, so the flag reflects only the latest cursor.
        hasIgnored = false;
        // The cap counts only kept images. With a cap of 2 and a HEIF image first, the HEIF is
        // skipped, two other images are kept and the loop ends.
        while (data.moveToNext() && !hasReachedMaxImageSize(num)) {
            MediaImage image = MediaImage.valueOf(data);
            String mimeType = image.getMimeType();
            if (MediaFormatSupport.isHeifMime(mimeType)) {
                // HEIF images are skipped for now
                hasIgnored = true;
                Log.errorFormatted(TAG, "HEIF image ignored for now: %s", image.getPath());
                continue;
            }
            list.add(image);
            num++;
        }
        // The list may be empty if the cursor is empty or every row was HEIF.
        mLoaderCallback.onLoadFinished(list);
    }

    public interface LoaderCallback {
        void onLoadFinished(List<MediaImage> images);

        void onLoaderReset();
    }
}
