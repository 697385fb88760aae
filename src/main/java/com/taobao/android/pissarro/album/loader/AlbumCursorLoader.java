/*
 * Queries external-storage media for images with a nonzero size, grouped by bucket so that each
 * row is one album with its row count, newest-taken first. loadInBackground runs that grouped
 * query and adds up the per-album counts. It then places one synthetic row covering every album in
 * front of the grouped rows and returns both as a single MergeCursor. AlbumLoaderHelper creates
 * this loader and passes its cursor to its callback.
 */
package com.taobao.android.pissarro.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;
import android.support.v4.content.CursorLoader;

import com.taobao.taopai.business.image.album.entities.MediaAlbums;

public class AlbumCursorLoader extends CursorLoader {

    /**
     * Alias given to COUNT(*) in PROJECTION and reused as a name in COLUMNS, so the synthetic row
     * and the query rows expose the count under the same column name.
     */
    public static final String COLUMN_COUNT                     = "count";
    private static final Uri QUERY_URI                          = Files.getContentUri("external");


    // The resolver wraps the selection in parentheses, so closing it early lets a GROUP BY clause be appended.
    private static final String SELECTION                       = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" +
                                                                    " AND " + MediaStore.Images.Media.SIZE + ">0" + ")" +
                                                                    " GROUP BY " + "(" + MediaStore.Files.FileColumns.BUCKET_ID;


    private static final String SELECTIONS                      = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" +
                                                                    " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + ")" +
                                                                    " AND " + MediaStore.Images.Media.SIZE + ">0" + ")" +
                                                                    " GROUP BY " + "(" + MediaStore.Files.FileColumns.BUCKET_ID;


    /**
     * Column names of the synthetic row. They match the result names of PROJECTION in the same
     * order, so the MergeCursor serves both parts under one set of names.
     */
    private static final String[] COLUMNS                       = {
                                                                    MediaStore.Files.FileColumns._ID,
                                                                    MediaStore.Files.FileColumns.BUCKET_ID,
                                                                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                                                                    MediaStore.Files.FileColumns.DATA,
                                                                    COLUMN_COUNT
                                                                    };

    /**
     * COUNT(*) is computed once per bucket because of the GROUP BY carried inside SELECTION.
     */
    private static final String[] PROJECTION                    = {
                                                                    MediaStore.Files.FileColumns._ID,
                                                                    MediaStore.Files.FileColumns.BUCKET_ID,
                                                                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                                                                    MediaStore.Files.FileColumns.DATA,
                                                                    "COUNT(*) AS " + COLUMN_COUNT
                                                                    };

    /**
     * Fills the single placeholder in SELECTION with the image media type.
     */
    private static final String[] SELECTION_ARGS                = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};


    private static final String BUCKET_ORDER_BY                 = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";

    public AlbumCursorLoader(Context context) {
        super(context, QUERY_URI, PROJECTION, SELECTION, SELECTION_ARGS, BUCKET_ORDER_BY);
    }


    @Override
    public Cursor loadInBackground() {
        // Runs the grouped query; each row is one album with its image count.
        Cursor cursor = super.loadInBackground();
        MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);

        String data = null;
        String bucketId = MediaAlbums.All_BUCKET_ID;

        int count = 0;
        if (cursor != null) {
            // Sums the counts of all groups, so albums with 3 and 5 images give a total of 8. The
            // loop leaves the cursor past its last row.
            while (cursor.moveToNext()) {
                int c = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT));
                count += c;
            }


            // Rewinds to the group sorted first by DATE_TAKEN DESC and takes its file path as the
            // cover and its _ID for the synthetic row. With no rows, data stays null and the id
            // stays All_BUCKET_ID.
            if (cursor.moveToFirst()) {
                data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
            }

        }

        // Prepend a synthetic "All" album holding the total count and the first item's cover.
        matrixCursor.addRow(new String[]{bucketId, MediaAlbums.All_BUCKET_ID, "All", data, String.valueOf(count)});
        // Values follow COLUMNS order: the first group's _ID, All_BUCKET_ID as the bucket, the
        // label, the cover path and the summed count. The synthetic row sits at position 0 and the
        // grouped rows start at position 1.
        return new MergeCursor(new Cursor[]{matrixCursor, cursor});
    }
}
