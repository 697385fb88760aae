/*
 * Adapts IBaseConnectionAdapter onto two abstract hooks: sync requests go straight to
 * onSyncRequest, while async requests wrap the caller's listener. The wrapper stores that listener
 * in the result map under "resultListener" and routes through onResponse, which reads it back and
 * invokes it.
 */
package com.taobao.message.kit.network;

import java.util.HashMap;
import java.util.Map;

public abstract class MtopConnectionAdapter implements IBaseConnectionAdapter{
    public static final String REQ_MODE_GET = "get";
    public static final String REQ_MODE_POST = "post";

    @Override
    public Map<String, Object> syncRequest(String operation, Map<String, Object> params) {
        return onSyncRequest(operation, params);
    }

    @Override
    public void asyncRequest(String operation, Map<String, Object> params, final IResultListener resultListener) {
        onAsyncRequest(operation, params, new IResultListener() {
            @Override
            public void onResult(int statusCode, Map<String, Object> result) {
                // A null result becomes an empty map so the listener can still be attached and
                // called.
                if (result == null) {
                    result = new HashMap<>();
                }
                result.put("resultListener",resultListener);
                onResponse(statusCode, result);
            }
        });
    }

    @Override
    public void onResponse(int statusCode, Map<String, Object> result) {
        if (result == null) {
            return;
        }
        Object listener = result.get("resultListener");
        // An absent or non-listener entry is silently skipped, so a map without the key reaches no
        // one.
        if (listener instanceof IResultListener) {
            ((IResultListener) listener).onResult(statusCode, result);
        }
    }

    @Override
    public void onReceive(String operation, Map<String, Object> data) {

    }

    public abstract Map<String, Object> onSyncRequest(String operation, Map<String, Object> params);
    public abstract void onAsyncRequest(String operation, Map<String, Object> params, IResultListener resultListener);

}
