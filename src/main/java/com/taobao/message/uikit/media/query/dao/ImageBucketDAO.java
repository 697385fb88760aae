/*
 * Maps rows from the external image MediaStore into ImageBucket summaries of id, name and count.
 * The constructor sets the inherited uri to the external image content uri and passes null as the
 * second argument to the parent constructor.
 */
package com.taobao.message.uikit.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.taobao.message.uikit.media.query.bean.ImageBucket;

import java.util.ArrayList;

public class ImageBucketDAO extends AbstractCommonTemplateDAO<ImageBucket> {

    /**
     * Column alias that fillObject reads; the cursor must contain a column with this name, or
     * getColumnIndexOrThrow throws.
     */
    public static final String COUNT = "count";



    public ImageBucketDAO(Context context) {
        super(context,null);
        this.uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * The cursor must expose bucket id, bucket display name and count columns; each bucket starts
     * with an empty image list.
     */
    @Override
    public ImageBucket fillObject(Cursor cursor) {
        ImageBucket bucket = new ImageBucket();
        bucket.setBucketId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)));
        bucket.setBucketName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
        bucket.setCount(cursor.getInt(cursor.getColumnIndexOrThrow(COUNT)));
        bucket.setImageList(new ArrayList<>());
        return bucket;
    }

    /**
     * Returns null, so no ContentValues are built for a bucket.
     */
    @Override
    public ContentValues fillContentValue(ImageBucket entity) {
        return null;
    }
}
