/*
 * Single model for a chat message of any kind. One class implements the audio, location, image,
 * offline, video and file-transfer message interfaces, so their accessors share fields: file meta
 * reads and writes content, the video id is msgId, duration is playTime and sub type is msgType.
 * Messages are ordered by send time in milliseconds through compareTo, kept apart from the time
 * field. Most String fields default to empty strings, while a few start as null.
 */
package com.taobao.message.datasdk.ext.wx.model;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.ext.wx.model.base.IAudioMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IFileTransferMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IGeoMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IImageContentMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IOfflineMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IVideoMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comparable is used raw, so compareTo receives Object and checks the type itself.
 */
public class MessageItem implements IAudioMsg, IGeoMsg, IImageContentMsg, IImageMsg, IOfflineMsg, IVideoMsg, Comparable, IFileTransferMsg {

    private String authorId = "";
    private String authorName = "";
    private String content = "";
    private String degradeText;
    private int direction;
    private int fileSize;
    private int ftsport;
    private int height;
    private double latitude;
    private double longitude;
    /**
     * Public and also reachable through getCustomMsgSubType and setCustomMsgSubType, so both paths
     * change the same value.
     */
    public int mCustomMsgSubType;
    private String mFrom;
    private boolean mIsOfflineMsg;
    private long mRealMsgId;
    /**
     * msgId doubles as the video id; mRealMsgId is a separate value with its own accessors.
     */
    private long msgId;
    private int msgType;
    /**
     * Send time in milliseconds and the only key compareTo uses; time is stored separately and has
     * no effect on ordering.
     */
    private long msgSendTimeMillis;
    private int playTime;
    private int readCount;
    private int readStatus;
    private int security;
    private int serviceType;
    private long time;
    private String tribeName;
    private int unreadCount;
    private int width;

    /**
     * Non-null defaults: a new item returns "" rather than null from getPreviewUrl, getMd5 and
     * getMimeType, while targetId, service, degradeText, securityTips and mFrom stay null until
     * set.
     */
    private byte[] blob = new byte[0];
    private String imagePreviewUrl = "";
    private String md5 = "";
    private String changerId = "";
    private String changerName = "";
    /**
     * The getter returns this live map and the setter stores the given map itself, so edits
     * through either reference change the item; passing null to setMsgExtInfo makes getMsgExtInfo
     * return null.
     */
    private Map<String, String> msgExInfo = new HashMap();
    private String ftsip = "";
    private String ssession = "";
    private String targetId;
    private int tribeType;
    /**
     * New items default to BIG_IMAGE resolution and the DEFAULT show type; mShowType is public and
     * is also written by setShowType.
     */
    private WxEnum.SendImageResolutionType imageResolutionType = WxEnum.SendImageResolutionType.BIG_IMAGE;
    public WxEnum.MessageShowType mShowType = WxEnum.MessageShowType.DEFAULT;
    private String service;
    private String fileHash = "";
    private List<String> securityTips;
    private String mimeType = "";

    public MessageItem() {
    }

    /**
     * Only msgId is set; every other field keeps its declared default.
     */
    public MessageItem(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Orders by getMillisecondTime and returns only -1, 0 or 1 from the sign of the long
     * difference rather than casting it to int. For 1000 against 1500 the difference is -500,
     * giving -1; any object that is not a MessageItem compares as equal.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof MessageItem) {
            MessageItem other = (MessageItem) o;
            long thisTime = this.getMillisecondTime();
            long otherTime = other.getMillisecondTime();
            long distance = thisTime - otherTime;
            if (distance > 0L) {
                //this "is greater than" other
                return 1;
            } else if (distance < 0L) {
                //this "is less than" other
                return -1;
            } else {
                //this "is equal to" other
                return 0;
            }
        } else {
            return 0;
        }
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public String getContent() {
        return content;
    }

    public int getCustomMsgSubType() {
        return mCustomMsgSubType;
    }

    public String getDegradeText() {
        return degradeText;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Audio duration is kept in playTime.
     */
    public int getDuration() {
        return playTime;
    }

    /**
     * Shares content with getContent, so a file message's meta text is its content.
     */
    public String getFileMeta() {
        return content;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFrom() {
        return mFrom;
    }

    public int getHeight() {
        return height;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMd5() {
        return md5;
    }

    public long getMillisecondTime() {
        return msgSendTimeMillis;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Map<String, String> getMsgExtInfo() {
        return msgExInfo;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getMsgReadStatus() {
        return readStatus;
    }

    public String getPreviewUrl() {
        return imagePreviewUrl;
    }

    public int getReadCount() {
        return readCount;
    }

    public long getRealMsgId() {
        return mRealMsgId;
    }

    public int getSecurity() {
        return security;
    }

    public List<String> getSecurityTips() {
        return securityTips;
    }

    public WxEnum.SendImageResolutionType getSendImageResolutionType() {
        return imageResolutionType;
    }

    public String getService() {
        return service;
    }

    public WxEnum.MessageShowType getShowType() {
        return mShowType;
    }

    /**
     * The sub type lives in msgType, which toString prints under that name.
     */
    public int getSubType() {
        return msgType;
    }

    public String getTargetId() {
        return targetId;
    }

    public long getTime() {
        return time;
    }

    public int getTribeType() {
        return tribeType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Same value as getMsgId, so setVideoId overwrites the message id.
     */
    public long getVideoId() {
        return msgId;
    }

    public int getWidth() {
        return width;
    }

    public boolean isOffline() {
        return mIsOfflineMsg;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomMsgSubType(int customMsgSubType) {
        mCustomMsgSubType = customMsgSubType;
    }

    public void setDegradeText(String text) {
        this.degradeText = text;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDuration(int duration) {
        playTime = duration;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public void setFileMeta(String fileMeta) {
        content = fileMeta;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setFtsip(String ftsip) {
        this.ftsip = ftsip;
    }

    public void setFtsport(int ftsport) {
        this.ftsport = ftsport;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIsOffline(boolean isOffline) {
        mIsOfflineMsg = isOffline;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Changing this value reorders the item in any sort that relies on compareTo.
     */
    public void setMillisecondTime(long millisecondTime) {
        msgSendTimeMillis = millisecondTime;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMsgExtInfo(Map<String, String> msgExtInfo) {
        this.msgExInfo = msgExtInfo;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setPreviewUrl(String previewUrl) {
        this.imagePreviewUrl = previewUrl;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setRealMsgId(long realMsgId) {
        mRealMsgId = realMsgId;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public void setSecurityTips(List<String> securityTips) {
        this.securityTips = securityTips;
    }

    public void setSendImageResolutionType(WxEnum.SendImageResolutionType sendImageResolutionType) {
        imageResolutionType = sendImageResolutionType;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setShowType(WxEnum.MessageShowType showType) {
        mShowType = showType;
    }

    public void setSsession(String ssession) {
        this.ssession = ssession;
    }

    public void setSubType(int subType) {
        msgType = subType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTribeType(int tribeType) {
        this.tribeType = tribeType;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setVideoId(long videoId) {
        msgId = videoId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Prints the ids, both time fields, author, content, sub type, ext info and target; media,
     * location and read fields are left out.
     */
    public String toString() {
        return "MessageItem{msgId=" + msgId + ", mRealMsgId=" + mRealMsgId + ", time=" + time + ", authorId='" + authorId + '\'' + ", authorName='" +
               authorName + '\'' + ", content='" + content + '\'' + ", msgType=" + msgType + ", msgExInfo=" + msgExInfo + ", targetId='" +
               targetId + '\'' + ", msgSendTimeMillis=" + msgSendTimeMillis + '}';
    }
}
