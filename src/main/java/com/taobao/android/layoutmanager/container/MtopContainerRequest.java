/*
 * Builds an MtopRequest from a string map, taking the API name and version from the reserved keys
 * API_NAME and VERSION, or falling back to defaults. It removes those keys from the caller's map,
 * so every remaining entry becomes request data.
 */
package com.taobao.android.layoutmanager.container;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.ReflectUtil;

public class MtopContainerRequest {

    public static MtopRequest buildRequest(HashMap<String, String> data) {
        MtopRequest request = new MtopRequest();
        if (data.containsKey("API_NAME")) {
            request.setApiName(data.get("API_NAME"));
            data.remove("API_NAME");
        } else {
            request.setApiName("mtop.taobao.social.feed.aggregate");
        }
        request.setNeedEcode(false);
        request.setNeedSession(true);

        if (data.containsKey("VERSION")) {
            request.setVersion(data.get("VERSION"));
            data.remove("VERSION");
        } else {
            request.setVersion("1.0");
        }
        // Because of the removals above, the map passed in is changed, and the reserved keys never
        // reach the data string.
        request.dataParams = data;
        request.setData(ReflectUtil.convertMapToDataStr(data));
        return request;
    }
}
