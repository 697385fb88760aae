package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The places matching a keyword in a city, one page of pageSize at a time.
 */
public class PoiKeywordParams extends RequestParams {
    public String keyword;
    public int pageSize;
    public int pageNum;
    public String city;

    public PoiKeywordParams() {
        api = "mtop.triver.ebiz.poiKeyword";
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("pageSize", pageSize);
        map.put("pageNum", pageNum);
        map.put("city", city);
        return map;
    }
}
