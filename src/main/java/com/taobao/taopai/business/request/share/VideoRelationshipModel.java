/*
 * Describes a published video and what it is linked to: file, cover, text, tags, item ids, topic,
 * position and flags. It is built only through its nested Builder. Builder setters chain and fill
 * builder fields, and build() passes the builder to the private constructor, which copies each
 * field across and replaces a null cover with an empty string. The Builder flattens topic
 * parameters into a fastjson string and a position map into five string fields. A few public
 * fields are not set by the constructor and are left for callers to assign.
 */
package com.taobao.taopai.business.request.share;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoRelationshipModel implements Serializable {
    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -7868435467254058362L;
    public final String topicId;
    public final String bizScene;
    /**
     * activityId, srcScene and urlParams are not filled by the constructor, so they stay null
     * unless a caller assigns them directly.
     */
    public String activityId;  // 活动Id
    public String srcScene;
    public Map<String, String> urlParams;
    public String topic;
    public String posName;
    public String posAddress;
    public String latitude;
    public String longitude;
    public String areaCode;
    /**
     * The constructor replaces this with the builder's value, which defaults to the same string.
     * It therefore ends as itemRelation unless setRippleType2 changed it, possibly to null.
     */
    private String rippleType = "itemRelation";
    /**
     * Never null after construction, because the constructor turns a null builder cover into an
     * empty string.
     */
    @NonNull public final String cover;
    private String fileId;
    private String title;
    private String content;
    private String videoUrl;
    private List<String> tags;
    private String aspect;
    private int duration;
    private String itemIds;
    public String tagName;
    public boolean noWeitao;

    public String getAspect() {
        return aspect;
    }

    public String getContent() {
        return content;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileId() {
        return fileId;
    }

    public String getItemIds() {
        return itemIds;
    }

    public String getRippleType() {
        return rippleType;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAspect(String aspect) {
        this.aspect = aspect;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setItemIds(String itemIds) {
        this.itemIds = itemIds;
    }

    public void setRippleType(String rippleType) {
        this.rippleType = rippleType;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String recommondIds;
    public String cpcItemIds;

    /**
     * Only reached through Builder.build. Private fields go through their setters and public ones
     * are assigned directly, and no step reads another, so their order does not matter.
     */
    private VideoRelationshipModel(Builder builder) {
        setVideoUrl(builder.videoUrl);
        setFileId(builder.fileId);
        setDuration(builder.duration);
        // NonNull on setCover is not checked at run time, so null can still arrive here; it
        // becomes an empty string.
        cover = null != builder.cover ? builder.cover : "";
        setTitle(builder.title);
        setContent(builder.content);
        setTags(builder.tags);
        setItemIds(builder.itemIds);
        setAspect(builder.aspect);
        this.topic = builder.topic;
        this.posName = builder.posName;
        this.posAddress = builder.posAddress;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.areaCode = builder.areaCode;
        this.rippleType = builder.rippleType;
        this.tagName = builder.tagName;
        this.noWeitao = builder.noWeitao;
        this.recommondIds = builder.recommondIds;
        this.cpcItemIds = builder.cpcItemIds;
        this.aiRecommend = builder.aiRecommend;
        this.topicId = builder.topicId;
        this.bizScene = builder.bizScene;
    }

    public boolean aiRecommend;

    /**
     * Each setter stores its value and returns this for chaining. build may be called repeatedly,
     * and each model shares the same tags list object, since neither side copies it.
     */
    public static final class Builder {
        private String fileId;
        @NonNull private String cover = "";
        /**
         * title and content start empty, while videoUrl, fileId, aspect and itemIds start null and
         * reach the model as null if never set.
         */
        private String title = "";
        private String content = "";
        private String videoUrl;
        private List<String> tags;
        private String aspect;
        private int duration;
        private String itemIds;
        public String topic;
        public String posName;
        public String posAddress;
        public String latitude;
        public String longitude;
        public String areaCode;
        public String rippleType = "itemRelation";
        public String tagName;
        public boolean noWeitao;
        public String recommondIds;
        public String cpcItemIds;
        public boolean aiRecommend;
        public String topicId;
        public String bizScene;

        public Builder setTopicId(String topicId) {
            this.topicId = topicId;
            return this;
        }

        public Builder setTagName(String tagName) {
            this.tagName = tagName;
            return this;
        }

        public Builder setTitle2(String title) {
            this.title = title;
            return this;
        }

        public Builder setVideoUrl2(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder setDuration2(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setBizScene(String bizScene) {
            this.bizScene = bizScene;
            return this;
        }

        public Builder setContent2(String content) {
            this.content = content;
            return this;
        }

        public Builder setCover(@NonNull String cover) {
            this.cover = cover;
            return this;
        }

        public Builder setCpcItemIds(String cpcItemIds) {
            this.cpcItemIds = cpcItemIds;
            return this;
        }

        public Builder setFileId2(String fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder setItemIds2(String itemIds) {
            this.itemIds = itemIds;
            return this;
        }


        public Builder setRecommondIds(String recommondIds) {
            this.recommondIds = recommondIds;
            return this;
        }

        public Builder setRippleType2(String rippleType) {
            this.rippleType = rippleType;
            return this;
        }

        public Builder setTags2(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public VideoRelationshipModel build() {
            return new VideoRelationshipModel(this);
        }

        // 参数被忽略
        public Builder setUnused(String unused) {
            return this;
        }

        public Builder setAspect2(String aspect) {
            this.aspect = aspect;
            return this;
        }

        /**
         * Stores the TopicParam as a fastjson string in topic, replacing any value assigned to
         * topic before; later edits to the TopicParam are not seen.
         */
        public Builder setTopicParam(TopicParam topicParam) {
            this.topic = JSON.toJSONString(topicParam);
            return this;
        }


        public Builder setNoWeitao(boolean noWeitao) {
            this.noWeitao = noWeitao;
            return this;
        }

        /**
         * The Boolean is unboxed, so passing null throws a NullPointerException.
         */
        public Builder setAiRecommend(Boolean aiRecommend) {
            this.aiRecommend = aiRecommend;
            return this;
        }

        public Builder() {
            new HashMap<>();
        }

        /**
         * Copies five keys from the map, and a key that is absent sets its field to null. A map
         * with only posName and latitude therefore clears posAddress, longitude and areaCode. A
         * null or empty map leaves all five untouched.
         */
        public Builder setPosition(HashMap<String, String> posAddress) {
            if (null != posAddress && !posAddress.isEmpty() && posAddress.size() > 0) {
                this.posName = posAddress.get("posName");
                this.posAddress = posAddress.get("posAddress");
                this.longitude = posAddress.get("longitude");
                this.latitude = posAddress.get("latitude");
                this.areaCode = posAddress.get("areaCode");
            }
            return this;
        }
    }

    /**
     * Serialized into the topic string by Builder.setTopicParam.
     */
    public static class TopicParam implements Serializable {
        public String topicBizId;
        public String topicBizType;

        public TopicParam(String topicBizId, String topicBizType) {
            this.topicBizId = topicBizId;
            this.topicBizType = topicBizType;
        }
    }
}
