/*
 * Builds a cursor loader over external-storage files that selects images with a nonzero size,
 * optionally restricted to one bucket, newest-taken first. Static helpers map a bucket id to a
 * matching selection and argument array. newInstance uses them to build a loader, and
 * updateLoaderByBucketId uses them to retarget an existing one.
 */
package com.taobao.android.pissarro.album.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.content.CursorLoader;

import com.taobao.taopai.business.image.album.entities.MediaAlbums;

public class ImageCursorLoader extends CursorLoader {

    private static final Uri QUERY_URI                          = Files.getContentUri("external");

    private static final String   SORT_ORDER_BY                 = MediaColumns.DATE_TAKEN + " DESC";

    private static final String[] PROJECTION                    = {
                                                                    MediaColumns._ID,
                                                                    MediaColumns.DATA,
                                                                    MediaColumns.DISPLAY_NAME,
                                                                    MediaColumns.MIME_TYPE,
                                                                    MediaColumns.SIZE
                                                                    };

    /**
     * Has one placeholder, the media type; used for the all-images bucket.
     */
    private static final String SELECTION                       = FileColumns.MEDIA_TYPE + "=?" +
                                                                    " AND " + MediaColumns.SIZE + ">0";

    /**
     * Has two placeholders, the media type and then the bucket id, matching the two-element array
     * from getSelectionArgsByBucketId.
     */
    private static final String SELECTION_BY_BUCKET             = FileColumns.MEDIA_TYPE + "=?" +
                                                                    " AND " + MediaColumns.BUCKET_ID + "=?" +
                                                                    " AND " + MediaColumns.SIZE + ">0";

    private static final String[] SELECTION_ARGS                = {String.valueOf(FileColumns.MEDIA_TYPE_IMAGE)};

    public ImageCursorLoader(Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, SORT_ORDER_BY);
    }


    /**
     * All_BUCKET_ID yields the shared one-element array. Any other id, null included, yields the
     * media type followed by that id.
     */
    public static String[] getSelectionArgsByBucketId(String bucketId) {
        if (MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            return SELECTION_ARGS;
        }
        return new String[]{String.valueOf(FileColumns.MEDIA_TYPE_IMAGE), bucketId};
    }

    /**
     * Must agree with getSelectionArgsByBucketId for the same id so the placeholder count matches
     * the argument count.
     */
    public static String getSelectionByBucket(String bucketId) {
        if (MediaAlbums.All_BUCKET_ID.equals(bucketId)){
            return SELECTION;
        }

        return SELECTION_BY_BUCKET;
    }


    public static CursorLoader newInstance(Context context, String bucketId) {
        return new ImageCursorLoader(context, getSelectionByBucket(bucketId), getSelectionArgsByBucketId(bucketId));
    }

    /**
     * Sets the selection and its arguments together so they stay in agreement; the change applies
     * to the loader's next load.
     */
    public void updateLoaderByBucketId(String bucketId) {
        setSelection(getSelectionByBucket(bucketId));
        setSelectionArgs(getSelectionArgsByBucketId(bucketId));
    }



}
