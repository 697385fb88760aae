/*
 * Weex callback that turns a module's failure data into a map and rejects the wrapped Promise. It
 * adds status FAILED unless the data already carries a status.
 */
package com.taobao.windmill.rt.weex.module.invoke;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.windmill.rt.module.CallbackDelegate;
import com.taobao.windmill.rt.module.Promise;

import java.util.Map;

public class WXFailCallback extends CallbackDelegate implements JSCallback {

    public WXFailCallback(Promise promise) {
        super(promise);
    }

    private Map<String,Object> parseData(Object data){
        Map<String,Object> wmlData = parseDataToMap(data);
        if(!wmlData.containsKey("status")){
            wmlData.put("status","FAILED");
        }
        return wmlData;
    }

    @Override
    public void invoke(Object data) {
        getPromise().reject(parseData(data));
    }

    /**
     * Keep-alive invocations are ignored, so only a one-shot call rejects the Promise.
     */
    @Override
    public void invokeAndKeepAlive(Object data) {
    }
}
