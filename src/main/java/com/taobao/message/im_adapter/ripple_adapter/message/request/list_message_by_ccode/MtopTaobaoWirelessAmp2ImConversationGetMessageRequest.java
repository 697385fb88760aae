/*
 * Describes one page request to mtop.taobao.wireless.amp2.im.conversation.getMessage version 1.0,
 * with NEED_ECODE and NEED_SESSION both true by default. A caller sets the conversationId, a
 * starting point given by lasgMsgId and lastMsgTime, a fetchCount and a direction through setters.
 * toString renders the query values as one line of text.
 */
package com.taobao.message.im_adapter.ripple_adapter.message.request.list_message_by_ccode;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImConversationGetMessageRequest implements IMTOPDataObject {
    /**
     * API名称
     */
    private String API_NAME = "mtop.taobao.wireless.amp2.im.conversation.getMessage";
    /**
     * 版本号
     */
    private String VERSION = "1.0";
    /**
     * 是否需要ecode
     */
    private boolean NEED_ECODE = true;
    /**
     * 是否需要session
     */
    private boolean NEED_SESSION = true;
    /**
     * The name lasgMsgId is used alike in the field, its accessors and the toString label. It
     * starts null.
     */
    private String lasgMsgId = null;
    private String accessKey = null;
    /**
     * 每次获取的消息数量
     */
    private long fetchCount = 0;
    /**
     * 会话id
     */
    private String conversationId = null;
    private String sdkVersion = null;
    private String accessSecret = null;
    /**
     * lastMsgTime and direction, like fetchCount, are primitive longs that start at 0, so an unset
     * value reads back as 0 rather than as absent. Nothing here limits their range.
     */
    private long lastMsgTime = 0;
    private long direction = 0;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getLasgMsgId() {
        return lasgMsgId;
    }

    public void setLasgMsgId(String lasgMsgId) {
        this.lasgMsgId = lasgMsgId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public long getFetchCount() {
        return fetchCount;
    }

    public void setFetchCount(long fetchCount) {
        this.fetchCount = fetchCount;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public long getDirection() {
        return direction;
    }

    public void setDirection(long direction) {
        this.direction = direction;
    }

    /**
     * Builds the text in a fixed order and leaves out sdkVersion and the API_NAME, VERSION,
     * NEED_ECODE and NEED_SESSION settings. String fields are quoted, and a null one prints as
     * 'null'. For example, with fetchCount 20 and no conversationId set, the text contains
     * fetchCount=20, conversationId='null'.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("GetMessageRequest {");
        sb.append("lasgMsgId='").append(lasgMsgId).append('\'');
        sb.append(", accessKey='").append(accessKey).append('\'');
        sb.append(", fetchCount=").append(fetchCount);
        sb.append(", conversationId='").append(conversationId).append('\'');
        sb.append(", accessSecret='").append(accessSecret).append('\'');
        sb.append(", lastMsgTime=").append(lastMsgTime);
        sb.append(", direction=").append(direction);
        sb.append('}');
        return sb.toString();
    }
}
