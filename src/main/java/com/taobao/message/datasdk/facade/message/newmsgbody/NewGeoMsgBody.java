/*
 * Keeps a location message's body in two maps: coordinates, place name and snapshot size go into
 * the original data map, while the path of the map snapshot on this device goes into a separate
 * local map. A null map of either kind becomes an empty one.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 位置消息体：经纬度、地点名称和地图截图尺寸在消息数据中，本地截图路径在消息的本地扩展中
 */
public class NewGeoMsgBody extends BaseMsgBody {

    protected Map<String, Object> localData;

    public NewGeoMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData);
        this.localData = localData != null ? localData : new HashMap<String, Object>();
    }

    public void setLatitude(double latitude) {
        originData.put("latitude", latitude);
    }

    public void setLongitude(double longitude) {
        originData.put("longitude", longitude);
    }

    public void setLocationName(String locationName) {
        originData.put("locationName", locationName);
    }

    public void setWidth(int width) {
        originData.put("width", width);
    }

    public void setHeight(int height) {
        originData.put("height", height);
    }

    public String getLocalPicPath() {
        return ValueUtil.getString(localData, "localPicPath");
    }

    /**
     * Only this field lives in the local map; getLocalData returns that same map, so callers can
     * store it apart from the message data.
     */
    public void setLocalPicPath(String localPicPath) {
        localData.put("localPicPath", localPicPath);
    }

    public Map<String, Object> getLocalData() {
        return localData;
    }
}
