package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the places matching a keyword.
 */
public class PoiKeywordRspData implements Serializable {
    public List<WlcPoiNearbyInfo> pois;
}
