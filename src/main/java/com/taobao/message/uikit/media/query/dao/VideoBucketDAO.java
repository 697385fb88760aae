/*
 * Maps rows from the external video MediaStore into ImageBucket objects. Every row gets the same
 * fixed id and the name from PhotoChooseHelper.VIDEO_BUCKET_NAME, so videos are shown as bucket
 * entries beside image buckets.
 */
package com.taobao.message.uikit.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.taobao.message.uikit.media.query.PhotoChooseHelper;
import com.taobao.message.uikit.media.query.bean.ImageBucket;

import java.util.ArrayList;

public class VideoBucketDAO extends AbstractCommonTemplateDAO<ImageBucket> {

    /**
     * Column alias that fillObject reads; the cursor must include it, or getColumnIndexOrThrow
     * throws.
     */
    public static final String COUNT = "count";


    public VideoBucketDAO(Context context) {
        super(context,null);
        this.uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Only the count comes from the cursor; the id and name are constants, and the image list
     * starts empty.
     */
    @Override
    public ImageBucket fillObject(Cursor cursor) {
        ImageBucket bucket = new ImageBucket();
        bucket.setBucketId("wx_video_bucket");
        bucket.setBucketName(PhotoChooseHelper.VIDEO_BUCKET_NAME);
        bucket.setCount(cursor.getInt(cursor.getColumnIndexOrThrow(COUNT)));
        bucket.setImageList(new ArrayList<>());
        return bucket;
    }

    /**
     * Returns null, so no ContentValues are produced for a video bucket.
     */
    @Override
    public ContentValues fillContentValue(ImageBucket entity) {
        return null;
    }
}
