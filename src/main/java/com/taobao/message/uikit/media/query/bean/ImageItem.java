package com.taobao.message.uikit.media.query.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One picture of the device's media store as the picker and the viewer show it: its store id,
 * file (or content uri) path, thumbnail, date added (seconds), orientation and size in bytes.
 * Type 0 is a picture; a video is a VideoItem (type 1).
 */
public class ImageItem implements Serializable {

    public long size;
    public long dateAdded;

    private long imageId;
    private String imagePath;
    private String thumbnailPath;
    private int orientation;
    /**
     * The viewer's items of a chat: the message id, and the message itself under "message".
     */
    private String messageId;
    private HashMap<String, Object> ext = new HashMap<>();

    public int getType() {
        return 0;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Map<String, Object> getExt() {
        return ext;
    }
}
