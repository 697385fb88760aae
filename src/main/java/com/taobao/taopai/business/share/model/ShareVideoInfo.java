/*
 * Serializable value object carrying what is needed to upload and publish one video: local paths,
 * title and text, ids, scene and topic data, dimensions and extra parameters. PublishInfoBuilder
 * fills its public fields. getAspect derives a ratio string from width and height, and equality
 * and hashing depend only on the local cover path.
 */
package com.taobao.taopai.business.share.model;

import com.taobao.taopai.business.request.location.LocationInfo;
import com.taobao.taopai.business.request.recordtag.TagInfo;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareVideoInfo implements Serializable {

    /**
     * Keeps Java serialization compatible between builds for as long as this value stays
     * unchanged.
     */
    private static final long serialVersionUID = -727433472766565251L;

    public int videoType;

    public String session; //合成工程文件session值


    public String srcScene;

    public String bizScene;

    public String videoId; //视频id
    public LocationInfo locationInfo;

    public List<String> mTags;

    public String mLocalVideoPath; //本地视频文件路径
    public String mTitle;
    public String mContent;
    public String recommondIds;
    public String fileId;
    public String fileUrl;
    public String coverUrl;
    public String shareUrl;
    public int mDuration;
    public String mBizType;//上传类型
    public String rippleType = "itemRelation";
    public TagInfo recordTagInfo;


    public String templateId = "";

    public String cpcItemIds;

    public String mUploadVideoBizCode;

    /**
     * AudioTrack and TagInfo values are written along with this object, so when non-null they must
     * be serializable or serialization fails.
     */
    public AudioTrack audioTrack;

    public int width;
    public int height;
    public static final int VIDEO_TYPE_DEFAULT = 0;
    public static final int VIDEO_TYPE_MATERIAL = 1;

    public String tagName = "";

    /**
     * Transient timing fields are skipped by serialization and come back as 0 after
     * deserialization.
     */
    public transient long posterUploadStartTime;//上传封面开始时间
    public transient long videoUploadStartTime;//上传视频开始时间
    public transient long publishStartTime; //发布前准备开始时间

    public boolean uploadCover = true;//标识 上传过程中是否需要上传封面

    public String mLocalVideoCoverPath; //本地视频封面

    public boolean publishWeitao = false;
    public Map<String, String> urlParams;

    public String topicId;
    public String activityId;

    public String topicBizId;
    public String topicBizType;

    /**
     * Starts as an empty map so callers can put entries without a null check;
     * PublishInfoBuilder.setArriveAddress may replace it.
     */
    public HashMap<String, String> extendParams = new HashMap<>();
    /**
     * 视频比例
     * */
    public String getAspect() {
        // Both dimensions must be positive; 720 by 1280 gives "720:1280" without reduction, and an
        // unset or zero size falls back to "1:1".
        if (width > 0 && height > 0) {
            return width + ":" + height;
        }
        return "1:1";
    }

    /**
     * @deprecated Do not use
     */
    @Deprecated
    public void setAspectRatio(int aspectRatio) {
        // Known codes map to fixed ratios: 2 is 1:1, 1 is 9:16, 4 is 16:9 and 8 is 3:4; any other
        // code leaves width and height unchanged.
        if (2 == aspectRatio) {
            width = 1;
            height = 1;
        } else if (1 == aspectRatio) {
            width = 9;
            height = 16;
        } else if (4 == aspectRatio) {
            width = 16;
            height = 9;
        } else if (8 == aspectRatio) {
            width = 3;
            height = 4;
        }
    }

    public boolean aiRecommend;
    public String itemIds;

    @Override
    public String toString() {
        return "ShareVideoInfo{" +
                "mLocalVideoPath='" + mLocalVideoPath + '\'' +
                ", mLocalVideoCoverPath='" + mLocalVideoCoverPath + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }

    public ShareVideoInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires the exact class, so a subclass instance is never equal to a ShareVideoInfo.
        if (o == null || ShareVideoInfo.class != o.getClass())
            return false;

        ShareVideoInfo that = (ShareVideoInfo) o;

        // Only the cover path is compared, consistent with hashCode; two infos sharing a cover
        // path are equal whatever their other fields hold.
        return mLocalVideoCoverPath != null ?
                mLocalVideoCoverPath.equals(that.mLocalVideoCoverPath) :
                that.mLocalVideoCoverPath == null;

    }

    @Override
    public int hashCode() {
        return mLocalVideoCoverPath != null ? mLocalVideoCoverPath.hashCode() : 0;
    }
}
