/*
 * Keeps a voice message's body in two maps: url, duration, suffix, size and file id go into the
 * original data sent with the message, while the local file path goes into a separate local data
 * map. Either map given as null is replaced by an empty one.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音消息体：语音地址在消息数据中，本地文件路径在消息的本地扩展中
 */
public class NewAudioMsgBody extends BaseMsgBody {

    protected Map<String, Object> localData;

    public NewAudioMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData);
        this.localData = localData != null ? localData : new HashMap<String, Object>();
    }

    public String getUrl() {
        return ValueUtil.getString(originData, "url");
    }

    public void setUrl(String url) {
        originData.put("url", url);
    }

    public String getAudioLocalPath() {
        return ValueUtil.getString(localData, "audioLocalPath");
    }

    public void setDuration(int value) {
        originData.put("duration", value);
    }

    public int getDuration() {
        return ValueUtil.getInteger(originData, "duration");
    }

    public void setSuffix(String value) {
        originData.put("suffix", value);
    }

    public void setSize(long value) {
        originData.put("size", value);
    }

    public void setFileId(String value) {
        originData.put("fileId", value);
    }

    /**
     * Written to the local map only, so the path stays out of the original data.
     */
    public void setAudioLocalPath(String value) {
        localData.put("audioLocalPath", value);
    }

    /**
     * Returns the same map the setter writes to, so callers can store it apart from the message
     * data.
     */
    public Map<String, Object> getLocalData() {
        return localData;
    }
}
