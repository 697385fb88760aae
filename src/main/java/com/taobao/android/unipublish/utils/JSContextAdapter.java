/*
 * Sends replies and events back to a JavaScript caller over one of two bridges: an invokeContext
 * when built from a JSInvokeContext, otherwise a BridgeCallback for replies and an ApiContext for
 * events. Each reply or event method checks invokeContext first and returns after using it, so the
 * other path runs only when invokeContext is null.
 */
package com.taobao.android.unipublish.utils;

import android.app.Activity;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

public class JSContextAdapter {

    private ApiContext apiContext;
    private BridgeCallback callback;
    private JSInvokeContext invokeContext;

    public JSContextAdapter(BridgeCallback callback,ApiContext context) {
        context.getActivity();
        this.apiContext = context;
        this.callback = callback;
    }

    /**
     * This constructor leaves apiContext null, so dispatchEvent fires its events through the
     * invokeContext.
     */
    public JSContextAdapter(JSInvokeContext invokeContext) {
        this.invokeContext = invokeContext;
        Activity activity = (Activity) invokeContext.getContext();
        invokeContext.getContext();
    }


    /**
     * Success is marked with the string "true", while markError uses the number 1, so the two
     * markers differ in type.
     */
    private JSONObject markSuccess(JSONObject param){
        param.put("success","true");
        return param;
    }

    private JSONObject markError(JSONObject param){
        param.put("error",1);
        return param;
    }

    /**
     * Only the callback path adds the success marker; the invokeContext path sends param as given.
     * With neither set, nothing is sent.
     */
    public void replySuccess(JSONObject param){
        if(this.invokeContext != null){
            invokeContext.success(param);
            return;
        }
        if(this.callback != null){
            markSuccess(param);
            callback.sendJSONResponse(param);
        }
    }

    public void replySuccessMap(Map<String,Object> param){
        replySuccess(new JSONObject(param));
    }

    public void replyFailure(Map<String,Object> param){
        if(this.invokeContext != null){
            invokeContext.failed(param);
            return;
        }
        if(this.callback != null){
            JSONObject errorParam = new JSONObject(param);
            markError(errorParam);
            callback.sendJSONResponse(errorParam);
        }

    }



    /**
     * 发送事件
     * @param cmd 命令
     * @param success 是否成功
     * @param param 参数
     */
    public void dispatchEvent(String cmd, boolean success, Map<String,Object> param){
        // For example cmd x, success true and param {a:1} fire event x with
        // {"data":{"a":1,"success":"true"}}.
        JSONObject dataObj = new JSONObject();
        JSONObject paramDataObject;
        if(success){
            paramDataObject = new JSONObject(param);
            markSuccess(paramDataObject);
        }else{
            paramDataObject = new JSONObject(param);
            markError(paramDataObject);
        }
        dataObj.put("data",paramDataObject);
        if(this.invokeContext != null){
            invokeContext.fireEvent(cmd,dataObj);
            return;
        }
        // Reached only when invokeContext is null; apiContext is then the one given to the
        // callback constructor.
        apiContext.sendEvent(cmd,dataObj,null);
    }



}
