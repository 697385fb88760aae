/*
 * Holds the parameters of one photo query: page size, a time range, a starting id, a bucket id and
 * a size limit in bytes. Start values default to Long.MAX_VALUE and end values to 0. The page size
 * defaults to Integer.MAX_VALUE and the bucket to the ALL_BUCKET_ID marker.
 */
package com.taobao.message.uikit.media.query;

public class PhotoSelector {

    /**
     * This field is not final, so changing it alters the default maxSize of selectors created
     * afterwards, including those built with the five-argument constructor.
     */
    public static long MAX_SIZE = Long.MAX_VALUE;
    // 可允许发送的最大视频尺寸
    public static String MAX_VIDEO_SIEZ = "314572800000";
    public static final long START_ID = Long.MAX_VALUE;

    public static final long END_ID = 0L;

    public static final long START_DATE = Long.MAX_VALUE;

    public static final long END_DATE = 0L;

    public static final String ALL_BUCKET_ID = "photochoose_all_bucket";

    public int pageCount = Integer.MAX_VALUE;

    public long startTime = START_DATE;

    public long endTime = END_DATE;

    public long startId = START_ID;

    public String bucketId = PhotoSelector.ALL_BUCKET_ID;

    // unit: bytes
    public long maxSize = MAX_SIZE;


    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartId() {
        return startId;
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Sets every field with no validation, so a null bucketId or a negative page count is kept as
     * given.
     */
    public PhotoSelector(int pageCount, long startTime, long endTime, long startId, String bucketId, long maxSize) {
        this.pageCount = pageCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startId = startId;
        this.bucketId = bucketId;
        this.maxSize = maxSize;
    }

    /**
     * Leaves maxSize at its field default: the value of MAX_SIZE when the object is created.
     */
    public PhotoSelector(int pageCount, long startTime, long endTime, long startId, String bucketId) {
        this.pageCount = pageCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startId = startId;
        this.bucketId = bucketId;

    }

    /**
     * Prints all six fields for logs, with bucketId in quotes.
     */
    @Override
    public String toString() {
        return "PhotoSelector{" +
                "pageCount=" + pageCount +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", startId=" + startId +
                ", bucketId='" + bucketId + '\'' +
                ", maxSize=" + maxSize +
                '}';
    }
}
