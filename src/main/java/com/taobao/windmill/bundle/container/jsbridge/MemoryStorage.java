/*
 * Gives mini-program JS a key-value store that the IWMLContext holds in memory. setItem writes a
 * value under a string key, and getItem reads it back wrapped as {data: value}. Both run only when
 * the invocation context is an IWMLContext. Both reject a null or empty parameter map and a
 * missing key before touching the store.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.HashMap;
import java.util.Map;

public class MemoryStorage extends ContainerBaseBridge {
    @JSBridgeMethod(uiThread = true)
    public void getItem(Map<String,Object> param,final JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext){
            if(param == null || param.isEmpty()){
                WMLError.ErrorType type = WMLError.ErrorType.PARAM_ERROR;
                callError(context, type.errorCode,type.errorMsg);
                return;
            }else {
                // A map that holds other entries but no key still fails here, with a message
                // naming the missing key.
                if (param.get("key") == null) {
                    callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数 key");
                    return;
                }
                // The key is cast to String, and the stored value is returned under data with no
                // type check.
                String key = (String) param.get("key");
                Object value = ((IWMLContext) context.getContext()).getMemoryStorage(key);
                Map<String, Object> map = new HashMap<>();
                map.put("data", value);
                context.success(map);
            }
        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void setItem(Map<String,Object> param,final JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext){
            if(param == null || param.isEmpty()){
                WMLError.ErrorType type = WMLError.ErrorType.PARAM_ERROR;
                callError(context, type.errorCode,type.errorMsg);
                return;
            }else {
                if (param.get("key") == null) {
                    callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数 key");
                    return;
                }

                // A null value is refused, so setItem cannot store null under a key.
                if (param.get("value") == null) {
                    callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数 value");
                    return;
                }
                String key = (String) param.get("key");
                Object value = param.get("value");
                ((IWMLContext) context.getContext()).putMemoryStorage(key, value);
                // Success carries an empty string, not a payload.
                context.success("");
            }
        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }
    }

}
