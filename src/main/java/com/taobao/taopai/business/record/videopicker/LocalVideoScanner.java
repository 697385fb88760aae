/*
 * Scans the device's MediaStore video collection on a background thread and collects the entries
 * that pass its filters as VideoInfo objects. Rows are sorted by date added and read from the last
 * one backwards, so the newest videos come first. Each accepted video is published as progress
 * before the whole list is returned. A row is skipped when its size is not positive or its
 * duration is below the minimum, and scanning stops at the max count, the oldest row, cancellation
 * or a cursor read failure.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.taobao.taopai.android.content.ContentSupport;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.logging.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LocalVideoScanner extends AsyncTask<Void, VideoInfo, List<VideoInfo>> {
    private Context context;
    ContentResolver resolver;
    /**
     * Videos accepted in the current scan; reset to 0 at the start of doInBackground and compared
     * with maxCount.
     */
    private int count;
    private int skippedVideoCount;
    int dataColumn;
    int mimeTypeColumn;
    int idColumn;
    int sizeColumn;

    /** The limit on the number of videos that may be scanned. */
    private int maxCount = Integer.MAX_VALUE;
    /** The minimum duration of the video to scan, in millis. */
    private long minDuration;

    public LocalVideoScanner(Context context) {
        super();
        new NewestFirstComparator();
        this.context = context;
    }

    /**
     * With the default maxCount of Integer.MAX_VALUE this never trips; after setMaxCount(0) it is
     * already true before the first row, so the scan returns an empty list.
     */
    private boolean reachedLimit() {
        return getCount() >= maxCount;
    }

    /**
     * Sets a limit on the maximum number of videos that may be scanned.
     *
     * @param maxCount
     *            The limit. Negative values are treated as 0.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount < 0 ? 0 : maxCount;
    }

    @Override
    protected List<VideoInfo> doInBackground(Void... unused) {

        List<VideoInfo> localVideos = new ArrayList<VideoInfo>();
        resolver = context.getContentResolver();
        // Which media to enumerate
        Uri source = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Columns to query
        final String[] FIELDS = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT };

        OrangeUtil.isImportTaopaiVideoOnly();
        // Sort Order
        final String ORDER_BY = MediaStore.Video.Media.DATE_ADDED;

        Cursor cursor = ContentSupport.query(resolver, source, FIELDS, null, null, ORDER_BY);
        if (cursor == null) {
            // The caller receives null, not an empty list, when the query yields no cursor.
            return null;
        }
        // Find Columns
        dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        mimeTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
        idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
        int idxDisplayName = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);

        count = 0;
        skippedVideoCount = 0;
        // Scan from the newest entry towards older ones
        cursor.moveToLast();
        // On an empty result moveToLast fails, so readRow hits CursorIndexOutOfBoundsException and
        // returns 1, and nothing is added.
        if (!reachedLimit()) {
            readRow(localVideos, cursor);
        }
        // The loop body is empty: each pass steps one row back and lets readRow handle it, until
        // the oldest row is passed, the limit is reached or readRow reports 1.
        while (cursor.moveToPrevious() && !reachedLimit()
                && (readRow(localVideos, cursor) == 0 || readRow(localVideos, cursor) != 1)) {
        }
        // Cleanup
        cursor.close();

        return localVideos;
    }

    /**
     * Reads the current row into the list.
     *
     * @return 1 to stop scanning, 0 to continue
     */
    private int readRow(List<VideoInfo> list, Cursor cursor) {
        String path = null;
        try {
            path = cursor.getString(dataColumn);
        } catch (CursorIndexOutOfBoundsException e) {
            // A row the cursor cannot read ends the whole scan rather than being skipped.
            return 1;
        }

        if (isCancelled()) {
            return 1;

        }

        String mimeType = cursor.getString(mimeTypeColumn);
        long id = cursor.getLong(idColumn);
        long size = cursor.getLong(sizeColumn);

        if (size <= 0) {
            Log.warnFormatted("Local", "Local video: %s with size=size not support", path, size);
            skippedVideoCount++;
            return 0;

        }

        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

        int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));

        // minDuration defaults to 0, so unless setMinDuration was called only negative durations
        // fail here.
        if (duration < minDuration) {
            Log.warnFormatted("Local", "Local video %s with duration=%d not in [%d, inf]", path, duration, minDuration);
            skippedVideoCount++;
            return 0;

        }

        long time = 0;
        int idxDateAdded = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
        // Without a DATE_ADDED column the time stays 0.
        if (idxDateAdded >= 0)
            time = cursor.getLong(idxDateAdded);

        VideoInfo videoInfo = new VideoInfo(path);
        videoInfo.videoId = id;

        videoInfo.setTime(time);
        videoInfo.setDuration(duration);
        videoInfo.setWidth(width);
        videoInfo.setHeight(height);

        // Progress goes out before the list add, so onProgressUpdate sees each video as soon as it
        // passes, in newest-first order.
        publishProgress(videoInfo);
        list.add(videoInfo);
        count++;
        return 0;
    }

    /** The rows of the last scan left out: no size, or shorter than the minimum duration. */
    public int getSkippedVideoCount() {
        return skippedVideoCount;
    }

    public int getCount() {
        return count;
    }

    /**
     * Orders by descending time, newest first.
     */
    private class NewestFirstComparator implements Comparator<VideoInfo> {
        @Override
        public int compare(VideoInfo lhs, VideoInfo rhs) {
            return (int) (rhs.getTime() - lhs.getTime());
        }
    }

    /**
     * Sets the minimum duration of the video to scan, in milliseconds.
     *
     * @param minDuration
     *            The minimum duration.
     */
    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    /**
     * Reads the file's rotation, then sets rotation and a ratio type from the VideoInfo's stored
     * width and height; a rotation of 90 or 270 swaps the 9:16 and 16:9 codes. Example: stored
     * 1920x1080 with rotation 90 gives a ratio of about 1.778 and type 1. If the rotation cannot
     * be read, it stays 0 and the failure is only logged.
     */
    public static void fillRatioAndRotation(VideoInfo videoInfo) {

        int rotation = 0;
        MediaMetadataRetriever stub = new MediaMetadataRetriever();
        try {
            stub.setDataSource(videoInfo.getPath());
            rotation = Integer.parseInt(stub.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            Log.error("Local", "", e);
        } finally {
            try {
                stub.release();
            } catch (RuntimeException | java.io.IOException e) {
                // ignored
            }
        }

        // ratio types: 2 = 1:1, 1 = 9:16, 4 = 16:9, -1 = unsupported
        int ratioType = -1;
        double ratio = videoInfo.getWidth() * 1.0 / videoInfo.getHeight();
        // The tolerance here is 0.023, much looser than in GetLocalVideoInfo: 1920x1088 gives
        // about 1.765, within 0.013 of 16:9, and is accepted.
        if (Math.abs(ratio - 1) < 0.023) {
            ratioType = 2;
        } else if (Math.abs(ratio - 0.5625) < 0.023) {

            ratioType = rotation == 90 || rotation == 270 ? 4 : 1;
        } else if (Math.abs(ratio - 1.7777777777777777) < 0.023) {

            ratioType = rotation == 90 || rotation == 270 ? 1 : 4;
        }

        videoInfo.setRotation(rotation);
        videoInfo.setRatioType(ratioType);

    }

}
