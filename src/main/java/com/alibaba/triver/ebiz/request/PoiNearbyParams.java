package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The places near a location: their type, the location, whether details are wanted, the page and the order.
 */
public class PoiNearbyParams extends RequestParams {
    public int poiType;
    public double latitude;
    public double longitude;
    public boolean needDetail;
    public int pageNum;
    public boolean sortByDistance;

    public PoiNearbyParams() {
        api = "mtop.triver.ebiz.poiNearby";
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("poiType", poiType);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        map.put("needDetail", needDetail);
        map.put("pageNum", pageNum);
        map.put("sortByDistance", sortByDistance);
        return map;
    }
}
