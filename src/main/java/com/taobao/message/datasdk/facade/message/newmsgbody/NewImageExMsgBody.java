/*
 * Wraps a sticker image message as typed access to two maps. The name, gif address, url, size,
 * mime type and file id are read from and written to the message data map. A separate local map is
 * handed out for device-side extras.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情图片消息体：表情名称在消息数据中，本地数据在消息的本地扩展中
 */
public class NewImageExMsgBody extends BaseMsgBody {

    /**
     * Local-only extension map. The constructor puts an empty HashMap in place of null, so callers
     * of getLocalData can put into it without a check.
     */
    protected Map<String, Object> localData;

    public NewImageExMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData);
        this.localData = localData != null ? localData : new HashMap<String, Object>();
    }

    public String getName() {
        return ValueUtil.getString(originData, "name");
    }

    public void setGifUrl(String value) {
        originData.put("gifUrl", value);
    }

    public String getGifUrl() {
        return ValueUtil.getString(originData, "gifUrl");
    }

    public void setUrl(String value) {
        originData.put("url", value);
    }

    public void setWidth(int value) {
        originData.put("width", value);
    }

    public void setHeight(int value) {
        originData.put("height", value);
    }

    public void setMimeType(String value) {
        originData.put("mimeType", value);
    }

    public void setFileId(String value) {
        originData.put("fileId", value);
    }

    public Map<String, Object> getLocalData() {
        return localData;
    }
}
