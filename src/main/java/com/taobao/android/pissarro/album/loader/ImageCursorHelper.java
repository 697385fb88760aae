/*
 * Loads the image rows of one album through the support LoaderManager and turns them into a
 * MediaImage list for a callback, leaving out HEIF and HEIC entries. The album comes from a
 * MediaAlbums parcelable stored under the "ALBUM" key of the loader arguments; without one, the
 * all-images bucket is used. start creates or reuses the loader and restart switches album.
 * onCreateLoader records the bucket in effect, so restart can skip a request for the album already
 * loaded.
 */
package com.taobao.android.pissarro.album.loader;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.taopai.business.image.edit.entities.MediaImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageCursorHelper implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Exact, case-sensitive strings matched by isHeif.
     */
    private static final String   MIMETYPE_IMAGE_HEIF   = "image/heif";
    private static final String   MIMETYPE_IMAGE_HEIC   = "image/heic";
    private static final String   MIMETYPE_IMAGE_HEIC_SEQUENCE = "heic-sequence";
    private static final String   MIMETYPE_IMAGE_HEIF_SEQUENCE = "heif-sequence";


    private WeakReference<Activity> mWeakActivity;
    private LoaderCallback mLoaderCallback;

    public static final int IMAGE_LOADER_ID    = 201;

    private LoaderManager mLoaderManager;

    /**
     * Bucket of the most recently created loader; it is set only in onCreateLoader.
     */
    private String mCurrentBucketId;

    public interface LoaderCallback{
        void onLoadFinished(List<MediaImage> images);
        void onLoaderReset();
    }

    public ImageCursorHelper(FragmentActivity activity, LoaderCallback callback) {
        mWeakActivity = new WeakReference<Activity>(activity);
        mLoaderCallback = callback;
        mLoaderManager = activity.getSupportLoaderManager();
    }

    public void start(Bundle args) {
        start(args, IMAGE_LOADER_ID);
    }

    /**
     * A caller passing another id must pass the same id to destory(int). restart always targets
     * IMAGE_LOADER_ID.
     */
    public void start(Bundle args, int id) {
        mLoaderManager.initLoader(id, args, this);
    }

    public void restart(Bundle args) {
        String bucketId = getBucketId(args);
        // A request for the current album is ignored, compared without regard to case; an empty or
        // null id always goes on to a reload.
        if (!TextUtils.isEmpty(bucketId) && bucketId.equalsIgnoreCase(mCurrentBucketId)) {
            return;
        }
        // Requires that start has already created a loader under IMAGE_LOADER_ID. restartLoader
        // then calls onCreateLoader, which records the new bucket.
        ImageCursorLoader loader = (ImageCursorLoader) mLoaderManager.<Cursor>getLoader(IMAGE_LOADER_ID);
        loader.updateLoaderByBucketId(bucketId);
        mLoaderManager.restartLoader(IMAGE_LOADER_ID, args, this);
    }

    public void destory() {
        destory(IMAGE_LOADER_ID);
    }

    public void destory(int id) {
        mLoaderManager.destroyLoader(id);
        // The callback is set only in the constructor, so nothing is delivered through this helper
        // after this call.
        mLoaderCallback = null;
    }


    private static boolean isHeif(String mimeType) {
        if (mimeType == null) {
            return false;
        }

        switch (mimeType) {
            case MIMETYPE_IMAGE_HEIF:
            case MIMETYPE_IMAGE_HEIC:
            case MIMETYPE_IMAGE_HEIF_SEQUENCE:
            case MIMETYPE_IMAGE_HEIC_SEQUENCE:
                return true;
        }

        return false;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mCurrentBucketId = getBucketId(args);
        return ImageCursorLoader.newInstance(mWeakActivity.get(), mCurrentBucketId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (mWeakActivity.get() == null || cursor == null){
            return;
        }

        // Rewinds first, since a loader can deliver the same cursor again and an earlier pass
        // leaves it at the end.
        cursor.moveToPosition(-1);
        List<MediaImage> images = new ArrayList<>();
        while (cursor.moveToNext()) {
            MediaImage image = MediaImage.valueOf(cursor);
            // For example, 10 rows of which 2 are image/heic yield a list of 8 images.
            if (isHeif(image.getMimeType())) {
                continue;
            }

            images.add(image);
        }
        mLoaderCallback.onLoadFinished(images);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mWeakActivity.get() == null){
            return;
        }
        mLoaderCallback.onLoaderReset();
    }


    /**
     * Falls back to All_BUCKET_ID when there are no arguments or no album parcelable under
     * "ALBUM".
     */
    private String getBucketId(Bundle args) {
        if (args == null) {
            return MediaAlbums.All_BUCKET_ID;
        }
        MediaAlbums album = args.getParcelable("ALBUM");
        if (album == null) {
            return MediaAlbums.All_BUCKET_ID;
        }
        return album.getBucketId();
    }
}
