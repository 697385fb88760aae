/*
 * Loads the album list for the media picker from the MediaStore files table as one cursor. Its
 * first row is a synthetic "All" album, and one row per bucket follows, with a cover uri and an
 * item count. Before Android Q, the provider query itself groups rows by bucket_id and counts
 * them. From Q on, every matching row is loaded and grouped in Java. Rows come sorted by datetaken
 * descending, so each cover is the first row met for its bucket. Content changes do not trigger a
 * reload.
 */
package com.taobao.taopai.business.image.album.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AlbumCursorLoaderFor29 extends CursorLoader {

    public static final String ALBUM_NAME_ALL = "All";

    /**
     * The string "-1" fills both the id and bucket id columns of the synthetic All row.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    public static final String COLUMN_COUNT = "count";

    public static final String COLUMN_URI   = "uri";

    /**
     * Output schema shared by the All row and the bucket rows; every value is stored as a string
     * in MatrixCursor.
     */
    private static final String[] COLUMNS = new String[] {
            "_id",
            "bucket_id",
            "bucket_display_name",
            "mime_type",
            COLUMN_URI,
            COLUMN_COUNT
    };

    /**
     * Used only before Q, with COUNT(*) giving the size of each bucket group.
     */
    private static final String[] PROJECTION = new String[] {
            "_id",
            "bucket_id",
            "bucket_display_name",
            "mime_type",
            "COUNT(*) AS " + COLUMN_COUNT
    };
    private static final String[] PROJECTION_29 = new String[]{
            "_id",
            "bucket_id",
            "bucket_display_name",
            "mime_type"
    };

    private static final String COLUMN_BUCKET_ID = "bucket_id";

    private static final String COLUMN_BUCKET_DISPLAY_NAME = "bucket_display_name";

    /**
     * The parentheses are unbalanced on purpose. This relies on the selection being wrapped in
     * parentheses by the query, so that the text closes the WHERE group and appends GROUP BY
     * (bucket_id).
     */
    private static final String SELECTION
            = "(media_type=? OR media_type=?) AND _size>0) GROUP BY (" + COLUMN_BUCKET_ID;
    private static final String SELECTION_29
            = "(media_type=? OR media_type=?) AND _size>0";

    private static final String[] SELECTION_ARGS = {
            String.valueOf(1)
    };

    private static final String BUCKET_ORDER_BY = "datetaken DESC";

    public static boolean beforeAndroidTen() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Builds the cover uri by appending the row's _id to the external images collection uri.
     */
    private static Uri getUri(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        Uri result = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        return result;
    }

    public AlbumCursorLoaderFor29(Context context) {
        super(
                context,
                QUERY_URI,
                beforeAndroidTen() ? PROJECTION : PROJECTION_29,
                beforeAndroidTen() ? SELECTION : SELECTION_29,
                SELECTION_ARGS,
                BUCKET_ORDER_BY);
    }

    /**
     * Each grouped row becomes one bucket row, and its count is added to totalCount. The cursor is
     * then moved back to the first row, the newest by datetaken, whose uri becomes the All cover.
     * For example, buckets counting 5 and 3 give an All row of 8.
     */
    private Cursor getCursorFromBeforeAndroidQ(Cursor cursor, MatrixCursor matrixCusor, int totalCount) {
        MatrixCursor subCursor = new MatrixCursor(COLUMNS);
        Uri allAlbumCoverUri = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                long albumId = cursor.getLong(cursor.getColumnIndex(COLUMN_BUCKET_ID));
                String albumName = cursor.getString(cursor.getColumnIndex(COLUMN_BUCKET_DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                Uri uri = getUri(cursor);
                int count = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT));

                subCursor.addRow(new String[]{
                        Long.toString(id),
                        Long.toString(albumId),
                        albumName,
                        mimeType,
                        uri.toString(),
                        String.valueOf(count)
                });

                totalCount += count;
            }

            if (cursor.moveToFirst()) {
                allAlbumCoverUri = getUri(cursor);
            }
        }
        matrixCusor.addRow(new String[]{
                ALBUM_ID_ALL,
                ALBUM_ID_ALL,
                ALBUM_NAME_ALL,
                null,
                allAlbumCoverUri != null ? allAlbumCoverUri.toString() : null,
                String.valueOf(totalCount)
        });

        return new MergeCursor(new Cursor[]{matrixCusor, subCursor});
    }

    /**
     * The first pass counts rows per bucket. For example, rows in buckets A, A, B give {A=2, B=1}.
     * The second pass emits one row per bucket, taken from its first and therefore newest row, and
     * the totals here give an All count of 3.
     */
    private Cursor getCursorFromUpAndroidQ(Cursor cursor, MatrixCursor matrixCusor, int totalCount) {

        // 先从cursor中把满足条件的所有数据遍历出来，将bucketId, count的键值对存到map中
        Map<Long, Long> bucketIdToCountMap = new HashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long albumId = cursor.getLong(cursor.getColumnIndex(COLUMN_BUCKET_ID));
                Long count = bucketIdToCountMap.get(albumId);
                if (count == null) {
                    count = 1L;
                } else {
                    count += 1;
                }
                bucketIdToCountMap.put(albumId, count);
            }
        }

        MatrixCursor subCursor = new MatrixCursor(COLUMNS);
        Uri allAlbumCoverUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            allAlbumCoverUri = getUri(cursor);
            // 扫描过的bucketId不再加入collection中，防止同一个bucket多次插入
            Set<Long> bucketIdAddedSet = new HashSet<>();
            // A continue inside do-while still evaluates moveToNext, so skipped duplicate buckets
            // do not stall the loop.
            do {
                // 过滤相同的bucketId，相同的bucketId不添加到cursor中
                long albumId = cursor.getLong(cursor.getColumnIndex(COLUMN_BUCKET_ID));
                if (bucketIdAddedSet.contains(albumId)) {
                    continue;
                }

                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String albumName = cursor.getString(cursor.getColumnIndex(COLUMN_BUCKET_DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                Uri uri = getUri(cursor);
                // The lookup always finds a count, because the map was filled from the same cursor
                // in the first pass.
                long count = bucketIdToCountMap.get(albumId);

                subCursor.addRow(new String[]{
                        Long.toString(id),
                        Long.toString(albumId),
                        albumName,
                        mimeType,
                        uri.toString(),
                        String.valueOf(count)
                });

                bucketIdAddedSet.add(albumId);
                totalCount += count;
            } while (cursor.moveToNext());
        }

        matrixCusor.addRow(new String[]{
                ALBUM_ID_ALL,
                ALBUM_ID_ALL,
                ALBUM_NAME_ALL,
                null,
                allAlbumCoverUri == null ? null : allAlbumCoverUri.toString(),
                String.valueOf(totalCount)
        });

        return new MergeCursor(new Cursor[]{matrixCusor, subCursor});
    }

    @Override
    public Cursor loadInBackground() {
        // The MatrixCursor holds only the All row and is placed before the bucket rows in the
        // MergeCursor, so All is always the first row.
        Cursor realCursor = super.loadInBackground();
        MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
        if (beforeAndroidTen()) {
            return getCursorFromBeforeAndroidQ(realCursor, matrixCursor, 0);
        }
        return getCursorFromUpAndroidQ(realCursor, matrixCursor, 0);
    }

    @Override
    public void onContentChanged() {
        // 不响应内容变化，避免自动重新加载
    }
}
