/*
 * Converts the JSON argument array of a bridge call into Java values that match a target method's
 * parameter types. It overrides the Weex helper so that JSON-object parameters may arrive as JSON
 * strings, and callback parameters may arrive as callback id strings bound to this instance.
 */
package com.taobao.windmill.rt.weex.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.NativeInvokeHelper;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.utils.WXReflectionUtils;

import java.lang.reflect.Type;

public class WMLNativeInvokeHelper extends NativeInvokeHelper {
    /**
     * Kept so that string callback ids can be wrapped into callbacks for this instance.
     */
    private String mInstanceId;

    public WMLNativeInvokeHelper(String instanceId) {
        super(instanceId);
        this.mInstanceId = instanceId;
    }

    @Override
    protected Object[] prepareArguments(Type[] methodParamTypes, JSONArray args)
            throws Exception {
        Object[] params = new Object[methodParamTypes.length];
        for (int i = 0; i < methodParamTypes.length; ++i) {
            Type paramType = methodParamTypes[i];
            // Parameters beyond the supplied arguments are filled with null; for example, three
            // parameters and two args gives params[2] = null.
            if(i >= args.size()){
                if(paramType.getClass().isPrimitive())
                    throw new Exception("[prepareArguments] method argument list not match.");
                params[i] = null;
                continue;
            }

            Object param = args.get(i);
            // An object or null is passed through as is, and a string is parsed into an object;
            // any other kind of value leaves the slot null.
            if (paramType == JSONObject.class) {
                if(param instanceof JSONObject || param == null){
                    params[i] = param;
                }else if(param instanceof String){
                    params[i] = JSON.parseObject(param.toString());
                }
            }
            else if (JSCallback.class == paramType) {
                if(param instanceof JSCallback){
                    params[i]= param;
                }else if(param instanceof String){
                    String callbackId = (String) param;
                    params[i] = new SimpleJSCallback(mInstanceId,callbackId);
                }else
                    throw new Exception("Parameter type not match.");
            } else {
                // Every other parameter type is converted by the Weex reflection helper.
                params[i] = WXReflectionUtils.parseArgument(paramType, param);
            }
        }
        return params;
    }
}
