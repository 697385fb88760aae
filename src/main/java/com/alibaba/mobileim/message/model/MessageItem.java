/*
 * Holds the data of one chat message as mutable fields and serves it through the image, audio,
 * video, geo, file-transfer and offline message interfaces, so one object can stand in for any of
 * those kinds. Some interface views share storage: getVideoId reads msgId and getFileMeta reads
 * content, so setting one changes the other. Instances sort by millisecond send time through
 * compareTo. Most string fields start as empty strings rather than null.
 */
package com.alibaba.mobileim.message.model;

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
 * message meta data
 *
 */
public class MessageItem implements IAudioMsg, IFileTransferMsg, IGeoMsg, IImageContentMsg, IImageMsg, IOfflineMsg,  IVideoMsg, Comparable{

    /**
     * unique service id/server data
     */
    private long msgId;
    /**
     * service data for read & unread status
     * one-to-one： 1 (Recipient read message)
     * group：      the member who read this message count
     */
    private int readCount;
    /**
     * service data for read & unread status
     * one-to-one： 1 (message be sent: )
     * group：      the member who unread this message count
     */
    private int unreadCount;
    /**
     * real msg id
     * */
    private long mRealMsgId;
    /**
     * Separate from msgSendTimeMillis: getTime() returns this field, while getMillisecondTime()
     * and compareTo use the other, and nothing here keeps the two in sync.
     */
    private long time;
    /**
     * uid/ group id
     */
    private String authorId = "";
    private String authorName = "";
    private int width;
    private int height;
    private String content = "";
    private byte[] blob = new byte[0];
    private String imagePreviewUrl = "";
    private int duration;
    private String md5 = "";
    private String changerId = "";
    private String changerName = "";
    private String tribeName;
    private String ftsip = "";
    private int ftsport;
    private String ssession = "";
    private String fileHash = "";
    private int fileSize;
    private String mimeType = "";
    private String mFrom;
    /**
     * subtype , used to transmit YWMsg subtype
     * */
    private int msgType;
    private int security;
    private List<String> securityTips;

    private double longitude;
    private double latitude;
    private int readStatus;//MSG_STATE_SEND = 1;MSG_STATE_RECEIVED = 1 << 1;MSG_STATE_READ = 1 << 2;
    private String service;
    private String degradeText;

    private boolean mIsOfflineMsg;

    /**
     * getSendImageResolutionType returns BIG_IMAGE until the setter replaces it. This WxEnum, like
     * the one for mShowType, is the type imported from com.taobao.message.datasdk.ext.wx.constant,
     * not the enum in this package.
     */
    private WxEnum.SendImageResolutionType imageResolutionType = WxEnum.SendImageResolutionType.BIG_IMAGE;

    private int direction;
    /**
     * 消息发送时间
     */
    private long msgSendTimeMillis;
    /**
     * Created empty for each instance and returned directly by getMsgExtInfo, so callers that put
     * entries change this item. setMsgExtInfo swaps the reference and accepts null.
     */
    private Map<String, String> msgExInfo = new HashMap<>();
    /**
     * Public field as well as having a getter and setter, so writes through either path are seen
     * by both.
     */
    public int mCustomMsgSubType;
    //消息展现类型 默认气泡样式
    public WxEnum.MessageShowType mShowType = WxEnum.MessageShowType.DEFAULT;

    /**
     * Leaves msgId at 0 and every field at its declared default. DynamicMsg's copying constructor
     * runs this one implicitly before its setters.
     */
    public MessageItem() {

    }

    public MessageItem(long msgId) {
        this.msgId = msgId;
    }

    public int getTribeType() {
        return tribeType;
    }

    public void setTribeType(int tribeType) {
        this.tribeType = tribeType;
    }

    /**
     * Declared after its accessors; field order does not change defaults, so it starts at 0 like
     * the other ints.
     */
    private int tribeType;

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    @Override
    public List<String> getSecurityTips() {
        return securityTips;
    }

    public void setSecurityTips(List<String> securityTips){
        this.securityTips = securityTips;
    }

    @Override
    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security){
        this.security = security;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * A second id kept apart from msgId; setMsgId and setVideoId never touch it.
     */
    public void setRealMsgId(long msgId) {
        this.mRealMsgId = msgId;
    }

    @Override
    public long getRealMsgId() {
        return mRealMsgId;
    }

    @Override
    public long getTime() {
        return time;
    }

    /**
     * @return 富媒体消息消息发送或接受时间戳，单位为毫秒，
     */
    @Override
    public long getMillisecondTime() {
        // Only setMillisecondTime writes this value, so it stays 0 for an item on which only
        // setTime was called.
        return msgSendTimeMillis;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getFileSize(){
        return fileSize;
    }

    public void setFileSize(int fileSize){
        this.fileSize = fileSize;
    }

    @Override
    public int getSubType() {
        return msgType;
    }

    @Override
    public void setSubType(int type) {
        msgType = type;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String getMd5(){
        return md5;
    }

    public void setMd5(String md5){
        this.md5 = md5;
    }

    @Override
    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setMsgReadStatus(int readStatus) {
        // Stores the raw state as given. The field comment lists the single-bit values 1, 2 and 4,
        // but nothing here validates or combines them.
        this.readStatus = readStatus;
    }

    @Override
    public int getMsgReadStatus() {
        return readStatus;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setPreviewUrl(String previewUrl){
        this.imagePreviewUrl = previewUrl;
    }

    @Override
    public String getPreviewUrl() {
        return imagePreviewUrl;
    }

    @Override
    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }


    public void setFtsip(String ip){
        this.ftsip = ip;
    }

    public void setFtsport(int port){
        this.ftsport = port;
    }

    public void setSsession(String session){
        this.ssession = session;
    }



    public void setFileHash(String filehash){
        this.fileHash = filehash;
    }



    public void setMimeType(String mimeType){
        this.mimeType = mimeType;
    }



    @Override
    public boolean isOffline() {
        return mIsOfflineMsg;
    }

    public void setIsOffline(boolean isOffline) {
        mIsOfflineMsg = isOffline;
    }

    @Override
    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int count) {
        readCount = count;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    @Override
    public WxEnum.SendImageResolutionType getSendImageResolutionType() {
        return imageResolutionType;
    }

    /**
     * 发送类型
     * @param sendImageResolutionType
     */
    @Override
    public void setSendImageResolutionType(WxEnum.SendImageResolutionType sendImageResolutionType) {
        this.imageResolutionType = sendImageResolutionType;
    }

    @Override
    public Map<String, String> getMsgExtInfo() {
        return msgExInfo;
    }

    @Override
    public int getCustomMsgSubType(){
        return mCustomMsgSubType;
    }

    /**
     * 客户端展示类型
     * @return
     */
    @Override
    public WxEnum.MessageShowType getShowType() {
        return mShowType;
    }

    /**
     * 展示方式
     * @param messageShowType
     */
    @Override
    public void setShowType(WxEnum.MessageShowType messageShowType) {
        mShowType = messageShowType;
    }

    public void setCustomMsgSubType(int mCustomMsgSubType) {
        this.mCustomMsgSubType = mCustomMsgSubType;
    }

    public void setMsgExtInfo(Map<String, String> msgExtInfo){
        msgExInfo = msgExtInfo;
    }

    @Override
    public long getVideoId() {
        return msgId;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public String getDegradeText() {
        return degradeText;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setDegradeText(String degradeText) {
        this.degradeText = degradeText;
    }


    /**
     * Overwrites msgId. For example, setMsgId(5) followed by setVideoId(9) makes both getMsgId()
     * and getVideoId() return 9.
     */
    public void setVideoId(long vId){
        this.msgId = vId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * The only writer of msgSendTimeMillis, the value compareTo sorts on.
     */
    public void setMillisecondTime(long millisecondTime) {
        this.msgSendTimeMillis = millisecondTime;
    }

    private String targetId;

    @Override
    public String getFileMeta() {
        return content;
    }

    /**
     * Writes content, so setFileMeta and setContent overwrite each other and getContent returns
     * the file meta string.
     */
    public void setFileMeta(String meta) {
        this.content = meta;
    }

    /**
     * Any argument that is not a MessageItem compares as equal (0). For send times 1000 and 900,
     * diff is 100 and the result is 1; for 900 against 1000 it is -1; equal times give 0. Ordering
     * ignores time and msgId entirely.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if(o instanceof MessageItem) {
            long diff = getMillisecondTime() - ((MessageItem) o).getMillisecondTime();
            if(diff > 0) {
                return 1;
            } else if(diff < 0) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Prints only some fields. content is included in full, while media, location, read-count and
     * show-type fields are left out.
     */
    @Override
    public String toString() {
        return "MessageItem{" +
                "msgId=" + msgId +
                ", mRealMsgId=" + mRealMsgId +
                ", time=" + time +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", content='" + content + '\'' +
                ", msgType=" + msgType +
                ", msgExInfo=" + msgExInfo +
                ", targetId='" + targetId + '\'' +
                ", msgSendTimeMillis=" + msgSendTimeMillis +
                '}';
    }
}
