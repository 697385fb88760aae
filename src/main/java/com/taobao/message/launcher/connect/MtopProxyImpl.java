/*
 * Each startRequest copies the engine's request into an mtopsdk request and sends it synchronously
 * inside a background task. The result is then reported through the callback on that thread. On
 * success, the callback gets an untouched ResultCode and the body text. On failure, it gets
 * errorCode -1 with the server's code and message, and null data. The identifier only labels error
 * logs.
 */
package com.taobao.message.launcher.connect;

import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.host.IMtopProxy;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.MtopRequest;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

import org.json.JSONObject;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * The message engine's mtop calls of one account, sent through the app's mtop on a background
 * thread; the answer's data (JSON) or its error code and message go back to the engine.
 */
public class MtopProxyImpl implements IMtopProxy {

    private static final String TAG = "MtopProxyImpl";

    private final String mIdentifier;

    public MtopProxyImpl(String identifier) {
        this.mIdentifier = identifier;
    }

    @Override
    public void startRequest(final MtopRequest request, final ICallbackResultCode<String> callback) {
        Coordinator.doBackGroundTask(new Runnable() {
            @Override
            public void run() {
                mtopsdk.mtop.domain.MtopRequest mtopRequest = new mtopsdk.mtop.domain.MtopRequest();
                mtopRequest.setApiName(request.api);
                mtopRequest.setVersion(request.version);
                mtopRequest.setNeedSession(request.needSession);
                mtopRequest.setNeedEcode(request.needEcode);
                if (request.params != null) {
                    // The params go in twice, as the map and as its JSON text; for example, {a=1}
                    // also becomes the data string {"a":"1"}.
                    mtopRequest.dataParams = request.params;
                    mtopRequest.setData(new JSONObject(request.params).toString());
                }
                // syncRequest blocks until the answer arrives, which is why the whole request runs
                // as a background task and not on the caller's thread.
                MtopResponse response = Mtop.instance(Env.getApplication()).build(mtopRequest, null).syncRequest();
                ResultCode resultCode = new ResultCode();
                String data = null;
                if (response.isApiSuccess()) {
                    byte[] bytes = response.getBytedata();
                    // An empty body gives null data with a success code; the bytes are decoded
                    // with the platform default charset.
                    data = bytes == null ? null : new String(bytes);
                } else {
                    // -1 marks a failed call, while the passthrough fields carry the server's own
                    // code and message unchanged.
                    resultCode.errorCode = -1;
                    resultCode.passthroughErrorCode = response.getRetCode();
                    resultCode.passthroughError = response.getRetMsg();
                    MessageLog.e(TAG, mIdentifier + " " + request.api + " " + response.getRetCode());
                }
                if (callback != null) {
                    // The callback runs on the background thread, not on the thread that called
                    // startRequest.
                    callback.run(resultCode, data);
                }
            }
        });
    }
}
