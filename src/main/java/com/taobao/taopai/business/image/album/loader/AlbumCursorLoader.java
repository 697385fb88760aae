/*
 * Loads the image albums from the external MediaStore files table as one row per bucket, each with
 * its image count, and puts a made-up "All" row in front of them. The constructor picks the
 * selection once from a runtime flag. loadInBackground runs the grouped query, sums the counts of
 * all buckets and takes the first row's file path as the "All" thumbnail. It then returns a
 * MergeCursor with the "All" row ahead of the real ones.
 */
package com.taobao.taopai.business.image.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.RuntimeConfiguration;

public class AlbumCursorLoader extends CursorLoader {
    public static final String COLUMN_COUNT = "count";

    /**
     * The ")" and "(" are unbalanced on purpose: the provider wraps the selection in parentheses,
     * so the tail becomes a GROUP BY on bucket id and each bucket yields a single row.
     */
    private static final String SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (" + MediaStore.MediaColumns.BUCKET_ID;
    /**
     * Same grouping, but without the size>0 test, so zero-byte files are counted too.
     */
    private static final String SELECTION_NO_SIZE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) GROUP BY (" + MediaStore.MediaColumns.BUCKET_ID;
    private static final String BUCKET_ORDER_BY = MediaStore.MediaColumns.DATE_TAKEN + " DESC";
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * Follows PROJECTION's order, with the alias in place of COUNT(*), so the "All" row lines up
     * column by column with the query rows in the merged cursor.
     */
    private static final String[] COLUMNS = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            COLUMN_COUNT};

    /**
     * Once rows are grouped by bucket, COUNT(*) gives the number of images in each bucket.
     */
    private static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            "COUNT(*) AS " + COLUMN_COUNT};

    private static final String[] SELECTION_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
    };

    public AlbumCursorLoader(Context context) {
        super(context, QUERY_URI, PROJECTION, getSelection(context), SELECTION_ARGS, BUCKET_ORDER_BY);
    }

    /**
     * 开关打开时不过滤0字节的文件
     */
    private static String getSelection(Context context) {
        return OrangeUtil.getBooleanFlag(context, RuntimeConfiguration.KEY_IMAGE_QUERY_NO_SIZE) ? SELECTION_NO_SIZE : SELECTION;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor albums = super.loadInBackground();

        String thumbnailPath = null;
        int totalCount = 0;
        if (albums != null) {
            // Sums the per-bucket counts; for example, buckets of 3 and 5 images give an "All"
            // count of 8.
            while (albums.moveToNext()) {
                totalCount += albums.getInt(albums.getColumnIndex(COLUMN_COUNT));
            }
            // The summing loop leaves the cursor past the end, so it is rewound here. If there are
            // no rows, the thumbnail stays null and the count stays 0.
            if (albums.moveToFirst()) {
                thumbnailPath = albums.getString(albums.getColumnIndex(MediaStore.MediaColumns.DATA));
            }
        }
        // The "All" row uses the All bucket id for both _ID and BUCKET_ID.
        MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
        //所有的集合取最新的图片
        matrixCursor.addRow(new String[]{MediaAlbums.All_BUCKET_ID, MediaAlbums.All_BUCKET_ID, "All", thumbnailPath, String.valueOf(totalCount)});
        // If the query returned null, the merged cursor holds only the "All" row.
        return new MergeCursor(new Cursor[]{matrixCursor, albums});
    }
}
