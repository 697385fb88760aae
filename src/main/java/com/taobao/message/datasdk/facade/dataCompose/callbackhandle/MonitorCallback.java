package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

/**
 * Passes a facade call's result on to its callback (which may be null) and reports it to the
 * monitor under the facade's point and the API name: success on completion, failure with the
 * error code. Where the request is given, a response larger than it is reported too.
 */
public class MonitorCallback<T> implements DataCallback<T> {

    public static final String TAG = "MonitorCallback";

    private final String type;
    private final String monitorPoint;
    private final String monitorAPI;
    private final Object request;
    private final DataCallback<T> callback;
    private final CallbackSizeCheckStrategy<T> sizeCheckStrategy = new CallbackSizeCheckStrategy<>();

    public MonitorCallback(String type, String monitorPoint, String monitorAPI, DataCallback<T> callback) {
        this(type, monitorPoint, monitorAPI, null, callback);
    }

    public MonitorCallback(String type, String monitorPoint, String monitorAPI, Object request, DataCallback<T> callback) {
        this.type = type;
        this.monitorPoint = monitorPoint;
        this.monitorAPI = monitorAPI;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onData(T data) {
        sizeCheckStrategy.check(request, data, monitorAPI, monitorPoint);
        if (callback != null) {
            callback.onData(data);
        }
    }

    @Override
    public void onComplete() {
        MsgMonitor.commitSuccess(monitorPoint, monitorAPI, type);
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg, Object errorObj) {
        MsgMonitor.commitFail(monitorPoint, monitorAPI, type, errorCode, errorMsg);
        if (callback != null) {
            callback.onError(errorCode, errorMsg, errorObj);
        }
    }
}
