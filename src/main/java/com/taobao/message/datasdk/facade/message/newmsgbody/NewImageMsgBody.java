/*
 * Wraps an image message as typed accessors over two maps. Remote fields (url, width, height,
 * suffix, size, original flag, file id) go into the message data, and device paths (local url,
 * local thumbnail path) go into a separate local map. Setters write straight into those maps, so
 * changes show to anything holding the same map. The bubble-hiding flag goes into the body's ext
 * map instead.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片消息体：图片地址在消息数据中，本地文件路径在消息的本地扩展中
 */
public class NewImageMsgBody extends BaseMsgBody {

    protected Map<String, Object> localData;

    public NewImageMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData);
        // A null local map is replaced by a fresh empty one, so setLocalUrl and
        // setLocalThumbnailPath never put into null. A non-null map is kept as given, by
        // reference.
        this.localData = localData != null ? localData : new HashMap<String, Object>();
    }

    public String getUrl() {
        return ValueUtil.getString(originData, "url");
    }

    public void setUrl(String url) {
        originData.put("url", url);
    }

    public String getLocalUrl() {
        return ValueUtil.getString(localData, "localUrl");
    }

    public void setWidth(int value) {
        originData.put("width", value);
    }

    public int getWidth() {
        return ValueUtil.getInteger(originData, "width");
    }

    public int getHeight() {
        return ValueUtil.getInteger(originData, "height");
    }

    public String getSuffix() {
        return ValueUtil.getString(originData, "suffix");
    }

    public boolean isOriginal() {
        return ValueUtil.getBoolean(originData, "original");
    }

    public String getLocalThumbnailPath() {
        return ValueUtil.getString(localData, "localThumbnailPath");
    }

    public void setHeight(int value) {
        originData.put("height", value);
    }

    public void setSuffix(String value) {
        originData.put("suffix", value);
    }

    public void setSize(long value) {
        originData.put("size", value);
    }

    public long getSize() {
        return ValueUtil.getLong(originData, "size");
    }

    public void setFileId(String value) {
        originData.put("fileId", value);
    }

    public void setOriginal(boolean value) {
        originData.put("original", value);
    }

    /**
     * Kept in the body's ext ("hideMessageBubble"), where the message views read it.
     */
    public void setHideMessageBubble(boolean hideMessageBubble) {
        // When there is no ext map yet, one is created and attached through setExt before the put,
        // so the flag does not land in a map the body does not hold.
        Map<String, Object> ext = getExt();
        if (ext == null) {
            ext = new HashMap<String, Object>();
            setExt(ext);
        }
        ext.put("hideMessageBubble", hideMessageBubble);
    }

    public void setLocalUrl(String value) {
        localData.put("localUrl", value);
    }

    public void setLocalThumbnailPath(String value) {
        localData.put("localThumbnailPath", value);
    }

    public Map<String, Object> getLocalData() {
        return localData;
    }
}
