/*
 * Wraps two group-sharing remote calls: one turns a group share link into a short url, the other
 * fetches a group's QR code info. Each builds a request object, creates the remote business from
 * the application, the request and Env's TTID, registers a listener and starts the request
 * asynchronously. The listeners log failures, and log successful responses only when debug logging
 * is on. Each outcome becomes one DataCallback call: onData on a usable response, otherwise
 * onError with the response's retCode. Neither method calls onComplete.
 */
package com.taobao.message.group.biz_datasource.qrcode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.group.biz_datasource.qrcode.mtop.MtopTaobaoAmpImGroupGenTaoPasswordShortUrlRequest;
import com.taobao.message.group.biz_datasource.qrcode.mtop.MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponse;
import com.taobao.message.group.biz_datasource.qrcode.mtop.MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoRequest;
import com.taobao.message.group.biz_datasource.qrcode.mtop.MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponse;
import com.taobao.message.group.biz_datasource.qrcode.mtop.MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * qrcode  biz
 */

public class QrCodeBusiness {
    /**
     * Log tag for every error and debug line written here.
     */
    private static final String TAG = "QrCodeBusiness";

    /**
     * 群分享长链转短链接
     * @param shareUrl
     * @param title
     * @param pic
     * @param callback
     */
    public static void genTaoPasswordShortUrl(String shareUrl, String title, String pic, final DataCallback<String> callback) {
        // An empty or null share url, title or picture returns at once with no request and no
        // callback at all, so a caller waiting on the callback hears nothing.
        if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(title) || TextUtils.isEmpty(pic)) {
            return;
        }
        MtopTaobaoAmpImGroupGenTaoPasswordShortUrlRequest request = new MtopTaobaoAmpImGroupGenTaoPasswordShortUrlRequest();
        request.setTargetUrl(shareUrl);
        request.setTitle(title);
        request.setPicUrl(pic);
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(),request, Env.getTTID());
        // System errors and business errors are handled the same way: the response is logged as
        // JSON and then forwarded with its retCode, its retMsg and the context object.
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                // The cast relies on the library parsing into the class passed to startRequest
                // below. A null body or null data becomes an error carrying the retCode and a
                // fixed message.
                MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponse response = (MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponse) baseOutDo;
                if (response != null && response.getData() != null) {
                    // Only the short url string is handed on, not the whole data object.
                    callback.onData(response.getData().getShortUrl());
                } else {
                    callback.onError(mtopResponse.getRetCode(), "response model empty", o);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
            }
        });
        remoteBusiness.startRequest(MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponse.class);
    }

    /**
     * 获取群二维码
     */
    public static void getQrcode(String groupCode, final DataCallback<MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData> callback) {
        // groupCode is not checked here, so an empty code still triggers a remote call.
        MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoRequest request = new MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoRequest();
        request.setGroupEntityId(groupCode);
        // Env's access key and access token are sent as the request's key and secret fields.
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(),request, Env.getTTID());
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponse response = (MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponse) baseOutDo;
                if (response != null && response.getData() != null) {
                    // Unlike the short-url call, the whole data object is handed to the callback.
                    callback.onData(response.getData());
                } else {
                    callback.onError(mtopResponse.getRetCode(), "response model empty", o);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
            }
        });
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponse.class);
    }
}
