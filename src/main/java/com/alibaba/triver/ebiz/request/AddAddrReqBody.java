/*
 * Parameters of the add-address call. The constructor fixes the api name and requires login. toMap
 * puts the five public fields into the request map, each under its own field name.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * A new delivery address of the signed-in user: receiver, phone, address and its coordinates.
 */
public class AddAddrReqBody extends RequestParams {
    public String fullName;
    public String mobile;
    public String addressDetail;
    /**
     * Coordinates are sent as strings. A null field still goes into the map with a null value.
     */
    public String longitude;
    public String latitude;

    public AddAddrReqBody() {
        api = "mtop.triver.ebiz.addDeliverAddress";
        needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("fullName", fullName);
        map.put("mobile", mobile);
        map.put("addressDetail", addressDetail);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        return map;
    }
}
