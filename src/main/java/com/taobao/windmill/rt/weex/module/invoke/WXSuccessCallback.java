/*
 * Weex callback that turns a module's success data into a map and resolves the wrapped Promise. It
 * adds status SUCCESS unless the data already carries a status.
 */
package com.taobao.windmill.rt.weex.module.invoke;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.windmill.rt.module.CallbackDelegate;
import com.taobao.windmill.rt.module.Promise;

import java.util.Map;

public class WXSuccessCallback extends CallbackDelegate implements JSCallback {

    public WXSuccessCallback(Promise promise) {
        super(promise);
    }

    private Map<String,Object> parseData(Object data){
        Map<String,Object> wmlData = parseDataToMap(data);
        if(!wmlData.containsKey("status")){
            wmlData.put("status","SUCCESS");
        }
        return wmlData;
    }

    @Override
    public void invoke(Object data) {
        getPromise().resolve(parseData(data));
    }

    /**
     * Unlike the failure callback, keep-alive calls also resolve, with the same map as a one-shot
     * call.
     */
    @Override
    public void invokeAndKeepAlive(Object data) {
        getPromise().resolve(parseData(data));
    }
}
