package com.taobao.message.uikit.media.query.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An album of the picker: the media store bucket id and name, the number of items the store
 * counts in it, and the items loaded so far.
 */
public class ImageBucket implements Serializable {

    private String bucketId;
    private String bucketName;
    private int count;
    private List<ImageItem> imageList;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ImageItem> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageItem> imageList) {
        this.imageList = imageList;
    }
}
