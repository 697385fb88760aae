/*
 * Sends an AliHttpRequestTask asynchronously through DegradableNetwork and gathers the body's
 * chunks in a buffer. When the call ends, it hands the listener a NetResponse whose retCode is the
 * HTTP status as text and whose data is the raw body bytes. cancel has no effect here, so an HTTP
 * task always runs to its end.
 */
package com.taobao.alimama.net.core.request;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.alimama.net.core.response.NetResponse;
import com.taobao.alimama.net.core.response.NetResponseListener;
import com.taobao.alimama.net.core.task.AliHttpRequestTask;
import com.taobao.utils.Global;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class AliHttpRequest extends AbsNetRequest<AliHttpRequestTask> {

    /** Hears the body's chunks as well as the end of the request. */
    private interface BodyListener extends NetworkCallBack.ProgressListener, NetworkCallBack.FinishListener {
    }

    @Override
    public void send(AliHttpRequestTask task, final NetResponseListener listener) {
        // A new network object is built for every send.
        DegradableNetwork network = new DegradableNetwork(Global.getApplication());
        // Buffer belongs to this one send; each onDataReceived appends event.getSize() bytes from
        // the chunk.
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        network.asyncSend(buildRequest(task), null, null, new BodyListener() {
            @Override
            public void onDataReceived(NetworkEvent.ProgressEvent event, Object context) {
                body.write(event.getBytedata(), 0, event.getSize());
            }

            @Override
            public void onFinished(NetworkEvent.FinishEvent event, Object context) {
                NetResponse response = new NetResponse();
                // With a null event, the response keeps its default fields, and the listener is
                // still called.
                if (event != null) {
                    // Example: status 200 becomes "200", which the manager then passes to the
                    // task's isSuccess and shouldRetry.
                    response.retCode = String.valueOf(event.getHttpCode());
                    response.retMessage = event.getDesc();
                    response.data = body.toByteArray();
                }
                if (listener != null) {
                    listener.onFinished(response);
                }
            }
        });
    }

    private Request buildRequest(AliHttpRequestTask task) {
        Request request = new RequestImpl(task.getUrl());
        request.setCharset("UTF-8");
        // The redirect flag comes from getEnableCache. This line is left as written.
        request.setFollowRedirects(task.getEnableCache());
        // These retries happen inside the network layer, apart from the manager's queue-based
        // retries driven by RetryPolicy.
        request.setRetryTime(task.getRetryTimes());
        request.setConnectTimeout(task.getConnectTimeout());
        request.setReadTimeout(task.getReadTimeout());
        // With null headers, none are added.
        if (task.getHeaders() != null) {
            for (Map.Entry<String, String> entry : task.getHeaders().entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return request;
    }

    @Override
    public void cancel() {
        // not supported
    }
}
