/*
 * Parameters of the place-by-id lookup. The constructor sets only the api name, with no login
 * need. toMap sends the public id under the key "id".
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The place with the given id.
 */
public class PoiIdSearchParams extends RequestParams {
    public String id;

    public PoiIdSearchParams() {
        api = "mtop.triver.ebiz.poiIdSearch";
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        return map;
    }
}
