/*
 * Contract for a media pick model that loads buckets and their media in further batches on
 * request. It reports results through one listener set by the caller, and it can turn video on or
 * off.
 */
package com.taobao.message.ui.biz.mediapick.base;

import com.taobao.message.uikit.media.query.bean.ImageBucket;

import java.util.List;

public interface IMediaPickModel {
    void loadBucketMore();

    void loadMediaMore(int bucketPosition);

    void setOnLoadDataLisenter(OnLoadDataLisenter lisenter);

    String getCurrentBucketId();

    void setEnableVideo(boolean enable);

    void onDestroy();

    interface OnLoadDataLisenter {
            void onLoadData(List<ImageBucket> buckets);

            void onLoadNormalBucketMore(ImageBucket bucket);
    }
}
