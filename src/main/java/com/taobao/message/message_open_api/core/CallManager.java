package com.taobao.message.message_open_api.core;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.tools.SelectPicCall;
import com.taobao.message.message_open_api.constant.Commands;
import com.taobao.message.message_open_api.constant.ErrorCodes;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open API's commands by name: a call runs the command registered under its api name with the
 * request's parameters; the command gets the caller's context under "context" with the request's
 * extras. A name nothing serves ends in an error.
 */
public class CallManager {
    private static final CallManager INSTANCE = new CallManager();

    private final Map<String, ICall> mCalls = new ConcurrentHashMap<>();

    public static CallManager getInstance() {
        return INSTANCE;
    }

    public void register(String api, ICall call) {
        mCalls.put(api, call);
    }

    /**
     * The built commands under their @Call names (the annotation keeps no runtime trace, so they are
     * listed as its register would list them).
     */
    public void registerDefault() {
        register(Commands.ToolCommands.SELECT_PIC, new SelectPicCall());
    }

    public void call(Context context, String api, CallRequest request, IObserver observer) {
        ICall call = api == null ? null : mCalls.get(api);
        if (call == null) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_API_NOT_FOUND, "no api " + api));
            return;
        }
        Map<String, Object> extras = new HashMap<>();
        JSONObject param = null;
        if (request != null) {
            if (request.ext != null) {
                extras.putAll(request.ext);
            }
            param = request.param;
        }
        extras.put("context", context);
        call.call(api, param == null ? new JSONObject() : param, extras, observer);
    }
}
