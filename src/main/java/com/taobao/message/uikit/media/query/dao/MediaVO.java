/*
 * Plain record of one media item: id, orientation, add time, bucket, paths and size.
 */
package com.taobao.message.uikit.media.query.dao;

public class MediaVO {

    public long id;

    public int orientation;

    public long dateAdded;

    public String bucketId;
    
    public String bucketName;

    public String path;
    
    public String thumbnailPath;
    
    public long size;

}
