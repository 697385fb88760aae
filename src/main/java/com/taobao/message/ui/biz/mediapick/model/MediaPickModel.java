/*
 * Queries the device's media buckets off the UI thread and pages more items into one bucket, using
 * an android.widget.Filter as its worker: performFiltering runs on the Filter's background thread
 * and publishResults runs back on the UI thread. The constraint string picks one of two tasks.
 * loadBucketMore refills bucketList from a fresh query. loadMediaMore(pos) stores pos in
 * currentIndex and then asks for another page of 60 for that bucket. Results go to the registered
 * listener, and after onDestroy sets isDestroy, queued work neither runs nor notifies.
 */
package com.taobao.message.ui.biz.mediapick.model;

import android.text.TextUtils;
import android.widget.Filter;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.biz.mediapick.base.IMediaPickModel;
import com.taobao.message.uikit.media.query.PhotoChooseHelper;
import com.taobao.message.uikit.media.query.PhotoSelector;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 媒体多选model层 图片的预加载等工作
 */
public class MediaPickModel implements IMediaPickModel {

    /**
     * 自定义Filter参数
     */
    public static class TaskFilterResults {
        /**
         * Carried back so that publishResults can tell which task produced the bucket.
         */
        public CharSequence constraint;
        public ImageBucket imageBucket;
    }

    public static final String load_Data_Task = "loadDataTask";
    public static final String load_Normal_Bucket_More = "loadNormalBucketMore";

    public abstract static class CancelableTask {
        public abstract ImageBucket cancelableRun();
    }

    public class MultiPickGalleryFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Checked before any query, so no query starts after onDestroy has recycled the
            // helper.
            if (isDestroy.get()) {
                return null;
            }
            FilterResults filterResults = new FilterResults();
            TaskFilterResults taskFilterResults = new TaskFilterResults();
            taskFilterResults.constraint = constraint;
            if (load_Data_Task.equals(constraint)) {
                MessageLog.e(TAG, " start load image");
                taskFilterResults.imageBucket = loadDataTask.cancelableRun();
                MessageLog.e(TAG, " end load image");
            } else if (load_Normal_Bucket_More.equals(constraint)) {
                taskFilterResults.imageBucket = loadNormalBucketMore.cancelableRun();
            }
            filterResults.values = taskFilterResults;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (isDestroy.get()) {
                return;
            }
            if (results == null || results.values == null) {
                return;
            }
            TaskFilterResults taskFilterResults = (TaskFilterResults) results.values;

            // A null bucket means the task produced nothing, so no callback fires.
            if (taskFilterResults.imageBucket == null) {
                return;
            }

            if (load_Data_Task.equals(taskFilterResults.constraint)) {
                if (onLoadDataLisenter != null) {
                    // The read-only view wraps the same bucketList that a later reload clears and
                    // refills, so the listener sees later contents through it.
                    onLoadDataLisenter.onLoadData(Collections.unmodifiableList(bucketList));
                }
            } else if (load_Normal_Bucket_More.equals(taskFilterResults.constraint)) {
                if (onLoadDataLisenter != null) {
                    onLoadDataLisenter.onLoadNormalBucketMore(taskFilterResults.imageBucket);
                }
            }
        }
    }



    private static final String TAG = "MediaPickModel";
    private MultiPickGalleryFilter mFilter = new MultiPickGalleryFilter();
    private OnLoadDataLisenter onLoadDataLisenter;
    /**
     * Both tasks read this on the background thread when they run, so it must be set before
     * loadBucketMore is called.
     */
    private boolean enableVideo = true;
    private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
    private int currentIndex = 0;
    private AtomicBoolean isDestroy = new AtomicBoolean(false);


    /**
     * Page size passed to every PhotoSelector built below.
     */
    private static final int IMAGEPAGECOUNT = 60;


    /**
     * 加载数据的时候所用到的线程
     */
    private CancelableTask loadDataTask = new CancelableTask() {
        @Override
        public ImageBucket cancelableRun() {
            List<ImageBucket> imageBuckets = PhotoChooseHelper.getHelper().getImageAndVideoBucketList(true, enableVideo);

            // The list is cleared and refilled in place, so the object stays the same and views
            // handed out earlier keep reflecting it.
            bucketList.clear();
            bucketList.addAll(imageBuckets);


            // The first bucket only marks success for publishResults; the listener gets the whole
            // list instead.
            return imageBuckets.get(0);
        }
    };

    /**
     * 加载更多所用到的线程
     */
    private CancelableTask loadNormalBucketMore = new CancelableTask() {
        @Override
        public ImageBucket cancelableRun() {
            if (bucketList == null) {
                return null;
            }
            ImageBucket imageBucket = bucketList.get(currentIndex);
            if (imageBucket == null) {
                return null;
            }
            PhotoSelector chooseParam = null;
            // Three cases by bucket id: the video bucket, the combined all-media bucket, and any
            // other album.
            if (TextUtils.equals(imageBucket.getBucketId(), "wx_video_bucket")) {
                if (imageBucket.getImageList().isEmpty()) {
                    // When the list is empty, the date and id arguments are both Long.MAX_VALUE;
                    // otherwise the last item already in the list supplies them.
                    chooseParam = new PhotoSelector(IMAGEPAGECOUNT, Long.MAX_VALUE, 0, Long.MAX_VALUE, "photochoose_all_bucket");
                } else {
                    chooseParam = new PhotoSelector(IMAGEPAGECOUNT, imageBucket.getImageList().get(imageBucket.getImageList().size() - 1).dateAdded, 0,
                            imageBucket.getImageList().get(imageBucket.getImageList().size() - 1).getImageId(), "photochoose_all_bucket");
                }
                // The output list argument is null here. In this method, only the image-only
                // branch below appends results to the bucket.
                PhotoChooseHelper.getHelper().getVideoListPage(chooseParam, null);
            } else if (TextUtils.equals(imageBucket.getBucketId(), "photochoose_all_bucket")) {
                long dataAdd;
                long imageId;
                if (!imageBucket.getImageList().isEmpty()) {
                    dataAdd = imageBucket.getImageList().get(imageBucket.getImageList().size() - 1).dateAdded;
                    imageId = imageBucket.getImageList().get(imageBucket.getImageList().size() - 1).getImageId();
                } else {
                    dataAdd = Long.MAX_VALUE;
                    imageId = Long.MAX_VALUE;
                }
                chooseParam = new PhotoSelector(IMAGEPAGECOUNT, dataAdd, 0,
                        imageId, "photochoose_all_bucket");

                if (enableVideo) {
                    PhotoChooseHelper.getHelper().getImagesAndVideoListPage(chooseParam, null);
                } else {
                    ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();
                    // Filled into a fresh list and then appended to the bucket's own list.
                    PhotoChooseHelper.getHelper().getImageListPage(chooseParam, imageList);
                    imageBucket.getImageList().addAll(imageList);
                }
            } else {
                if (imageBucket.getImageList().isEmpty()) {
                    chooseParam = new PhotoSelector(IMAGEPAGECOUNT, Long.MAX_VALUE, 0, Long.MAX_VALUE, imageBucket.getBucketId());
                } else {
                    chooseParam = new PhotoSelector(IMAGEPAGECOUNT, imageBucket.getImageList().get(imageBucket.getImageList().size() - 1).dateAdded, 0,
                            imageBucket.getImageList().get(imageBucket.getImageList().size() - 1).getImageId(), imageBucket.getBucketId());
                }
                PhotoChooseHelper.getHelper().getImageListPage(chooseParam, null);
            }

            // The same bucket object is returned, non-null, so publishResults hands it to
            // onLoadNormalBucketMore.
            return imageBucket;
        }
    };

    @Override
    public String getCurrentBucketId() {
        ImageBucket imageBucket = bucketList.get(currentIndex);
        // A null entry falls back to the combined all-media bucket id.
        if (imageBucket == null) {
            return "photochoose_all_bucket";
        } else {
            return imageBucket.getBucketId();
        }
    }

    @Override
    public void loadBucketMore() {
        // Filter.filter cancels any request that has not started yet, so a burst of calls can
        // collapse into one run.
        mFilter.filter(load_Data_Task);
    }

    @Override
    public void loadMediaMore(int pos) {
        // This must be set before posting, because the background task reads currentIndex only
        // when it runs.
        currentIndex = pos;
        mFilter.filter(load_Normal_Bucket_More);
    }

    @Override
    public void onDestroy() {
        // The helper is recycled before the flag is set, so a task already running on the filter
        // thread may still be in progress at this point.
        PhotoChooseHelper.getHelper().recycle();

        isDestroy.set(true);
    }


    @Override
    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    @Override
    public void setOnLoadDataLisenter(OnLoadDataLisenter onLoadDataLisenter) {
        this.onLoadDataLisenter = onLoadDataLisenter;
    }


}
