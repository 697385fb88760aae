/*
 * Serializable set of video publishing data: remote ids and URLs, local video and cover paths,
 * topic, item and tag fields, size, duration and free-form extendParams. equals and hashCode both
 * use only the local cover path, so two instances with the same cover path, or both without one,
 * count as one entry in sets and maps. The three start-time fields are transient and read back as
 * 0 after deserialization.
 */
package com.taobao.android.unipublish.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频参数信息类
 */

public class ShareVideoInfo implements Serializable {
    private static final long serialVersionUID = -727433472766565251L;
    /**
     * A new instance has videoType 0, which is VIDEO_TYPE_DEFAULT.
     */
    public static final int VIDEO_TYPE_DEFAULT = 0;
    public static final int VIDEO_TYPE_MATERIAL = 1;


    public String videoId;
    public String coverUrl;
    public String fileId;
    public String fileUrl;
    public int videoType;
    public String itemIds;
    public String topicId;
    public String activityId;
    public String tagName = "";
    public String templateId = "";
    public String topicBizType;//话题类型
    public String topicBizId;
    public int height;
    public int width;
    public List<String> mTags;
    public String rippleType = "itemRelation";
    public String srcScene;
    public String session;
    public String recommondIds;
    public String cpcItemIds;
    public boolean aiRecommend;
    public String shareUrl;
    public String bizScene;
    public boolean uploadCover = true;
    public String mBizType;
    //本地视频路径
    public String mLocalVideoPath;
    //本地视频封面
    public String mLocalVideoCoverPath;
    public Map<String, String> urlParams;
    public String mTitle;
    public String mContent;
    public String mUploadVideoBizCode;
    /**
     * Created eagerly, so callers can put entries without a null check.
     */
    public HashMap<String, String> extendParams = new HashMap<String, String>();
    public int mDuration;
    public boolean publishWeitao = false;

    public transient long publishStartTime;
    public transient long videoUploadStartTime;
    public transient long posterUploadStartTime;

    @Override
    public String toString() {
        return "ShareVideoInfo{" +
                "mLocalVideoPath='" + mLocalVideoPath + '\'' +
                ", mLocalVideoCoverPath='" + mLocalVideoCoverPath + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }

    /**
     * Returns the raw sizes without reducing them, e.g. 720 by 1280 gives "720:1280". If either
     * side is 0 or negative, it falls back to "1:1".
     */
    public String getAspect() {
        if (width <= 0 || height <= 0) {
            return "1:1";
        }
        return width + ":" + height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ShareVideoInfo.class != obj.getClass()) {
            return false;
        }
        ShareVideoInfo vi = (ShareVideoInfo) obj;
        String pic = mLocalVideoCoverPath;

        // Both cover paths null counts as equal; only one null counts as unequal.
        return pic != null ? pic.equals(vi.mLocalVideoCoverPath) : vi.mLocalVideoCoverPath == null ? true : false;
    }

    @Override
    public int hashCode() {
        return mLocalVideoCoverPath != null ? mLocalVideoCoverPath.hashCode() : 0;
    }
}
