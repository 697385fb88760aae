/*
 * Wraps a video message. The video url, cover picture, duration, width, height and size are kept
 * in the message data map, and the local video and cover file paths go into a separate local map.
 * Each accessor reads or writes one key straight through, so the body holds no state beyond the
 * two map references.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频消息体：视频和封面地址在消息数据中，本地视频和封面路径在消息的本地扩展中
 */
public class NewVideoMsgBody extends BaseMsgBody {

    protected Map<String, Object> localData;

    public NewVideoMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData);
        // Null local data becomes an empty HashMap, so the local path setters can always put. A
        // given map is shared, so writes made here show to its other holders.
        this.localData = localData != null ? localData : new HashMap<String, Object>();
    }

    public String getUrl() {
        return ValueUtil.getString(originData, "url");
    }

    public void setUrl(String url) {
        originData.put("url", url);
    }

    public String getPic() {
        return ValueUtil.getString(originData, "pic");
    }

    public void setPic(String pic) {
        originData.put("pic", pic);
    }

    public String getLocalVideoPath() {
        return ValueUtil.getString(localData, "localVideoPath");
    }

    public String getLocalPicPath() {
        return ValueUtil.getString(localData, "localPicPath");
    }

    /**
     * Duration is stored as the int given; no unit is fixed or converted here.
     */
    public void setDuration(int value) {
        originData.put("duration", value);
    }

    public int getDuration() {
        return ValueUtil.getInteger(originData, "duration");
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

    public void setHeight(int value) {
        originData.put("height", value);
    }

    public void setSize(long value) {
        originData.put("size", value);
    }

    public long getSize() {
        return ValueUtil.getLong(originData, "size");
    }

    public void setLocalVideoPath(String value) {
        localData.put("localVideoPath", value);
    }

    public void setLocalPicPath(String value) {
        localData.put("localPicPath", value);
    }

    public Map<String, Object> getLocalData() {
        return localData;
    }
}
