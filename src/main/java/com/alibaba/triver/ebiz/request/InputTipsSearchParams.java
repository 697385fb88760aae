package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Input tips for what the user is typing, in a city and near a location.
 */
public class InputTipsSearchParams extends RequestParams {
    public String keyword;
    public String city;
    public double latitude;
    public double longitude;

    public InputTipsSearchParams() {
        api = "mtop.triver.ebiz.inputTips";
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("city", city);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        return map;
    }
}
