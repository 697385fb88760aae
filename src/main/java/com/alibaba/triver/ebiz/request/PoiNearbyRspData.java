package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The places found near a location, nearest first when asked.
 */
public class PoiNearbyRspData implements Serializable {
    public List<WlcPoiNearbyInfo> pois;
}
