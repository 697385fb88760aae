/*
 * Builds request packets for the socket service and sends them through WxNetServiceProxy. Each
 * public method logs if the user id is empty, fills a request object, and wraps the caller's
 * IWxCallback in a WxNetServiceCallback bound to the expected command id and response class. It
 * then calls asyncCall with timeout 10 and the app id. The reply is unpacked by that wrapper
 * before the caller's callback runs.
 */
package com.alibaba.mobileim.channel.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.itf.mimsc.CascReqSiteApp;
import com.taobao.message.datasdk.ext.wx.casc.CascRspSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqCommoncmd;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspCommoncmd;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AppBuildInfo;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.util.MessageLog;

/**
 * 通过socket和服务器通信的接口
 */
public class SocketChannel {

    private static final String TAG = "SocketChannel";

    private SocketChannel() { }

    /**
     * Holder class gives lazy, thread-safe creation of the single instance on the first
     * getInstance call.
     */
    private static class SocketChannelHolder {
        static SocketChannel instance = new SocketChannel();
    }
    
    public static SocketChannel getInstance() {
        return SocketChannelHolder.instance;
    }
    

    /**
     * 用于网站请求双龙服务
     * @param userId
     * @param callback 回调
     * @param reqData req数据，为json串
     * @param appId 标识请求对应的双龙服务id
     * @param site 请求站点
     */
    public void reqCascSiteApp(final String userId, IWxCallback callback, final String reqData, final String appId, final String site) {
        // Only logs an empty user id, so the request is still sent.
        checkValid(userId);
        final CascReqSiteApp cascReqSiteApp = new CascReqSiteApp();
        cascReqSiteApp.setSite(site);
        cascReqSiteApp.setReqData(reqData);
        cascReqSiteApp.setAppid(appId);

        // reqAutoReply uses the same command id and response class. WxNetServiceCallback compares
        // each reply's command id with this value, and a mismatch ends in onError.
        final int CMD = 301991425;
        WxNetServiceCallback netCB = new WxNetServiceCallback(callback, CMD, CascRspSiteApp.class);
        try {
            // Throwable is caught so packing or dispatch errors are only logged. In that case the
            // callback is never called.
            WxNetServiceProxy.getInstance().asyncCall(userId, CMD, cascReqSiteApp.packData(), 10 , SysUtil.getAppId(), WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(), netCB);
        } catch (Throwable e) {
            WxLog.e("WxException", e.getMessage(), e);
        }
        WxLog.i("SocketChannel.api", "reqCascSiteApp");
    }


    /**
     * SocketChannel的数据打包动作内部调用
     * @param userId
     * @param callback 回调, 会返回CascRspSiteApp对象
     * @param version
     * @param appId
     * @param data
     * @param fromId
     * @param toId
     */
    public void reqAutoReply(String userId, IWxCallback callback, String version, String appId, JSONObject data, String fromId, String toId, String wua) {
        checkValid(userId);
        // If a put throws, the fields added before it are still packed and sent. "wua" is included
        // only when it is non-null.
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("version", version);
            reqJson.put("data", data);
            reqJson.put("fromId", fromId);
            reqJson.put("toId", toId);
            reqJson.put("appVersion", AppBuildInfo.getAppVersionName());
            if (wua != null) {
            	reqJson.put("wua", wua);
            }
        } catch (JSONException e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
        CascReqSiteApp cascReqSiteApp = new CascReqSiteApp();
        // The site is fixed to "cntaobao" here, whereas reqCascSiteApp takes it from the caller.
        cascReqSiteApp.setSite("cntaobao");
        cascReqSiteApp.setReqData(reqJson.toString());
        cascReqSiteApp.setAppid(appId);

        final int CMD = 301991425;
        WxNetServiceCallback netCB = new WxNetServiceCallback(callback, CMD, CascRspSiteApp.class);
        try {
            WxNetServiceProxy.getInstance().asyncCall(userId, CMD, cascReqSiteApp.packData(), 10 , SysUtil.getAppId(), WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(), netCB);
        } catch (Throwable e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
        WxLog.i("SocketChannel.api", "reqAutoReply");
    }
    
    
    /**
     * 调用双龙后台接口使用
     * @param userId
     * @param callback
     * @param serviceCode
     * @param cmdId
     * @param reqData
     */
    public void reqCommonCmd(String userId, IWxCallback callback, int serviceCode, int cmdId, String reqData) {
        checkValid(userId);
        WxLog.d(TAG, "reqCommonCmd, " + "cmdid = " + cmdId + "reqPara = " + reqData);
        ImReqCommoncmd reqCmd = new ImReqCommoncmd();
        reqCmd.setServiceCode(serviceCode);
        reqCmd.setCmd(cmdId);
        reqCmd.setReq(reqData);

        // A different command from the site-app calls, so replies are unpacked as ImRspCommoncmd.
        final int CMD = 16778240;
        WxNetServiceCallback netCB = new WxNetServiceCallback(callback, CMD, ImRspCommoncmd.class);
        try {
            WxNetServiceProxy.getInstance().asyncCall(userId, CMD, reqCmd.packData(), 10 , SysUtil.getAppId(), WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(), netCB);
        } catch (Throwable e) {
            WxLog.e("WxSdk", e.getMessage(), e);
        }
        WxLog.i("SocketChannel.api", "reqCommonCmd");
    }

    /**
     * Logs an error for a null or empty id but throws nothing, so callers always continue with the
     * request.
     */
    private void checkValid(String userId) {
        if (TextUtils.isEmpty(userId)) {
            MessageLog.e(TAG, "account is null");
        }
    }
}
