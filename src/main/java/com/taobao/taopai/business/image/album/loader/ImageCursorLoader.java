/*
 * Queries image rows from the external MediaStore files table, newest first by date taken, limited
 * to one bucket unless the bucket id is the All id. The selection string and its args are chosen
 * together: the bucket selections have a second placeholder that the bucket id fills. A runtime
 * flag decides whether zero-byte files are filtered out. newInstance builds a new loader, and
 * updateLoaderByBucketId points an existing one at another bucket.
 */
package com.taobao.taopai.business.image.album.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.RuntimeConfiguration;

public class ImageCursorLoader extends CursorLoader {
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.MediaColumns.SIZE
    };
    /**
     * All buckets, non-empty files only; needs only the media type arg.
     */
    private static final String SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.MediaColumns.SIZE + ">0";
    /**
     * One bucket, non-empty files only; needs the media type and bucket id args, in that order.
     */
    private static final String SELECTION_BY_BUCKET = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.MediaColumns.BUCKET_ID + "=?" + " AND " + MediaStore.MediaColumns.SIZE + ">0";
    private static final String SELECTION_NO_SIZE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
    private static final String SELECTION_BY_BUCKET_NO_SIZE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.MediaColumns.BUCKET_ID + "=?";
    private static final String SORT_ORDER_BY = MediaStore.MediaColumns.DATE_TAKEN + " DESC";
    private static final String[] SELECTION_ARGS = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
    };

    public ImageCursorLoader(Context context, String selection, String[] selectionArg) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArg, SORT_ORDER_BY);
    }

    /**
     * For the All bucket, returns only the media type arg. Otherwise it returns the media type and
     * the bucket id, matching the two placeholders of the bucket selections.
     */
    private static String[] getSelectionArgsByBucketId(String bucketId) {
        return MediaAlbums.All_BUCKET_ID.equals(bucketId) ? SELECTION_ARGS : new String[]{
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), bucketId
        };
    }

    /**
     * 开关打开时不过滤0字节的文件
     */
    public static String getSelectionByBucket(Context context, String bucketId) {
        // The flag is read on every call, so updateLoaderByBucketId uses its current value.
        boolean flag = OrangeUtil.getBooleanFlag(context, RuntimeConfiguration.KEY_IMAGE_QUERY_NO_SIZE);
        if (MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            return flag ? SELECTION_NO_SIZE : SELECTION;
        }
        return flag ? SELECTION_BY_BUCKET_NO_SIZE : SELECTION_BY_BUCKET;
    }

    public static CursorLoader newInstance(Context context, String bucketId) {
        String[] selectionArgs = getSelectionArgsByBucketId(bucketId);
        return new ImageCursorLoader(context, getSelectionByBucket(context, bucketId), selectionArgs);
    }

    /**
     * Selection and args are replaced together so their placeholders stay matched; the change
     * applies to the loader's next query.
     */
    public void updateLoaderByBucketId(String bucketId) {
        setSelection(getSelectionByBucket(getContext(), bucketId));
        setSelectionArgs(getSelectionArgsByBucketId(bucketId));
    }
}
