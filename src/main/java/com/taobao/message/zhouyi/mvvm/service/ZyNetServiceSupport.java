/*
 * Sends NetRequests through MTOP's RemoteBusiness and turns each MtopResponse into a NetResult,
 * parsing the body with a ResponseDataParser (ZyNetResponseDataParser unless one is given).
 * syncConnect builds, sends and converts on the calling thread. asynConnect wraps the listener and
 * posts asynConnectInThread to AliThreadPool. That method registers an MtopFinishListenerProxy,
 * whose onFinished converts the response and posts onDataArrive through AliThreadPool again. Both
 * paths choose POST or GET from isMethodPost.
 */
package com.taobao.message.zhouyi.mvvm.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.taobao.message.zhouyi.mvvm.shell.ZyLazyInitService;
import com.taobao.message.zhouyi.mvvm.support.net.NetDataListener;
import com.taobao.message.zhouyi.mvvm.support.net.NetRequest;
import com.taobao.message.zhouyi.mvvm.support.net.NetResult;
import com.taobao.message.zhouyi.mvvm.support.net.NetService;
import com.taobao.message.zhouyi.mvvm.support.net.ResponseDataParser;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopUtil;
import com.taobao.message.zhouyi.mvvm.thread.AliThreadPool;
import com.taobao.message.zhouyi.util.AppUtil;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class ZyNetServiceSupport extends ZyLazyInitService implements NetService {
    private static final String TAG = "ZyNetServiceSupport";

    /**
     * The raw bytes, response code, retCode and retMsg are always copied. data is set only when
     * the body is non-empty and a parser is supplied, so a parse that returns null also leaves
     * data null.
     */
    private NetResult toNetworkResult(NetRequest request, MtopResponse response, ResponseDataParser parser) {
        NetResult argResponse = new NetResult();
        argResponse.setBytedata(response.getBytedata());
        argResponse.setResponseCode(response.getResponseCode());
        if (response.getBytedata() != null && response.getBytedata().length != 0 && parser != null) {
            argResponse.data = parser.syncPaser(response.getBytedata(), request.getOutputClass());
        }
        argResponse.setErrCode(response.getRetCode());
        argResponse.setErrDescription(response.getRetMsg());
        return argResponse;
    }

    @Override
    public void asynConnect(NetRequest request, NetDataListener dataListener) {
        asynConnect(request, dataListener, ZyNetResponseDataParser.instance());

    }

    @Override
    public void asynConnect(NetRequest request, NetDataListener dataListener, ResponseDataParser parser) {
        // Final copies so the anonymous listener and Runnable below can capture the arguments.
        final NetDataListener _dataListener = dataListener;
        final ResponseDataParser _parser = parser;
        final NetRequest _request = request;
        // The wrapper checks the caller's listener before each call. Because the wrapper itself is
        // never null, a null dataListener still sends the request, and the result is simply not
        // delivered.
        final NetDataListener _listener = new NetDataListener() {
            @Override
            public void onDataArrive(NetResult response) {
                if (_dataListener != null) {
                    _dataListener.onDataArrive(response);
                }
            }

            @Override
            public void onProgress(String command, int progress, int max) {
                if (_dataListener != null) {
                    _dataListener.onProgress(command, progress, max);
                }
            }
        };
        // Building and sending the request happen inside a Runnable handed to
        // AliThreadPool.runNow, not directly in the caller.
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                asynConnectInThread(_request, _listener, _parser);
            }
        });

    }

    @SuppressLint("LongLogTag")
    public void asynConnectInThread(NetRequest request, NetDataListener dataListener, ResponseDataParser parser) {

        // Called directly with a null listener, no request is built or sent.
        if (dataListener == null) {
            return;
        }
        MtopRequest mtopReq = MtopUtil.convertToMtopRequest(request.getRequestDO(), request.getApiExtraParams());

        RemoteBusiness remoteBusiness = RemoteBusiness.build(mtopReq, AppUtil.getTTID());

        if (request.isMethodPost()) {
            remoteBusiness.reqMethod(MethodEnum.POST);
        } else {
            remoteBusiness.reqMethod(MethodEnum.GET);
        }
        // The proxy keeps the request and parser so the response can be converted once MTOP
        // reports completion.
        remoteBusiness.addListener(new MtopFinishListenerProxy(request, dataListener, parser)).asyncRequest();

    }

    @Override
    public NetResult syncConnect(NetRequest request) {

        return syncConnect(request, ZyNetResponseDataParser.instance());
    }

    @Override
    public NetResult syncConnect(NetRequest request, ResponseDataParser parser) {
        // Same request building as asynConnectInThread. The difference is that syncRequest's
        // response is converted and returned here, on the caller's thread.
        MtopRequest mtopReq = MtopUtil.convertToMtopRequest(request.getRequestDO(), request.getApiExtraParams());

        MtopBusiness remoteBusiness = RemoteBusiness.build(mtopReq, AppUtil.getTTID());

        if (request.isMethodPost()) {
            remoteBusiness.reqMethod(MethodEnum.POST);
        } else {
            remoteBusiness.reqMethod(MethodEnum.GET);
        }

        MtopResponse mtopResponse = remoteBusiness.syncRequest();

        return toNetworkResult(request, mtopResponse, parser);
    }

    /**
     * An inner, non-static class because onFinished calls the enclosing service's toNetworkResult.
     */
    public class MtopFinishListenerProxy implements MtopCallback.MtopFinishListener {
        private NetRequest request;
        private NetDataListener dataListener;
        private ResponseDataParser parser;

        public MtopFinishListenerProxy(NetRequest request, NetDataListener dataListener, ResponseDataParser parser) {
            this.request = request;
            this.dataListener = dataListener;
            this.parser = parser;
        }

        @Override
        public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
            MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
            // Conversion, including parsing, runs in the MTOP callback. Only the listener call is
            // posted to AliThreadPool.
            final NetResult netResult = toNetworkResult(request, mtopResponse, parser);
            AliThreadPool.runNow(new Runnable() {
                @Override
                public void run() {
                    // dataListener is non-null when the proxy comes from asynConnectInThread,
                    // which returns early on null.
                    dataListener.onDataArrive(netResult);
                }
            });
        }
    }

    /**
     * Lifecycle hooks are empty, since the service holds no connection state of its own.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void doLazyInit() {

    }

    @Override
    public void destory() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

}
