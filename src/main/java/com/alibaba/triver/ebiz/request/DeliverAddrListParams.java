package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's saved delivery addresses of a business type, up to pageSize.
 */
public class DeliverAddrListParams extends RequestParams {
    public int pageSize;
    public int bizType;

    public DeliverAddrListParams() {
        api = "mtop.triver.ebiz.deliverAddressList";
        needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("bizType", bizType);
        return map;
    }
}
