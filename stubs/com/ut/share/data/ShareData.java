// Stand-in for the share SDK's data shared to a channel.
package com.ut.share.data;

import java.util.Map;

/**
 * 分享到渠道的数据
 */
public class ShareData {

    public enum MessageType {
        TEXT,
        IMAGE,
        MEDIA
    }

    private String businessId;
    private String title;
    private String text;
    private String link;
    private String imagePath;
    private String imageUrl;
    private MessageType type = MessageType.MEDIA;
    private Map<String, String> userInfo;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    /**
     * 渠道要的附加信息, 如短信的收件人 phoneNumbers
     */
    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Map<String, String> userInfo) {
        this.userInfo = userInfo;
    }
}
