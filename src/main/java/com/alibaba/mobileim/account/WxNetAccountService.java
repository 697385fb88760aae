/*
 * Sends account-level requests to the IM channel: login and logout, online status, logon session
 * info, push and do-not-disturb settings, tokens and server time. Login first stores a
 * WxNetAccount in WxNetAccountManager in the logining state and then hands the credentials to
 * InetIO. It also registers this service for app visibility changes, so foreground state is
 * forwarded to InetIO. Every request other than login and logout first runs checkValid, then packs
 * a request object and sends it through WxNetServiceProxy.asyncCall. All of them except
 * changeOnlineStatus pass a WxNetServiceCallback that decodes the response class for the caller.
 */
package com.alibaba.mobileim.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.itf.mimsc.CascReqSiteApp;
import com.taobao.message.datasdk.ext.wx.casc.CascRspSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqChgstatus;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetLogonInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetServerTime;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqGetToken;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetLogonInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetServerTime;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.channel.service.WxNetServiceCallback;
import com.alibaba.mobileim.channel.service.WxNetServiceProxy;
import com.taobao.message.datasdk.ext.wx.utils.BizUrl;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.wxlib.callback.WxCallbackWrapper;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;

public class WxNetAccountService implements SysUtil.AppVisibilityChangedListener{

    /**
     * 日志TAG
     */
    private static final String TAG = "WxNetAccountService";

    private static class WxNetAccountServiceHolder {
        static WxNetAccountService instance = new WxNetAccountService();
    }

    public static WxNetAccountService getInstance(){
        return WxNetAccountServiceHolder.instance;
    }

    private WxNetAccountService(){}

    /**
     * 登录
     * @param userId userId
     * @param identifier identifier
     * @param wxLoginParam 登录参数
     * @param callback 登录回调
     */
    public void login(String userId,String identifier, WxLoginParam wxLoginParam, WxLoginCallback callback) {
        MessageLog.e(TAG,"-----------------login------------------");
        // The account is stored before the network call, replacing any account already held under
        // this userId, so lookups made during login find it in the logining state.
        WxNetAccount account = new WxNetAccount(userId);
        account.setIdentifier(identifier);
        account.setLoginState(WxConstant.WXLoginState.logining.getValue());
        WxNetAccountManager.getInstance().saveAccount(account);
        WxLoginHandler handler = new WxLoginHandler();
        account.setLoginCallback(callback);
        // Attrs is created when absent so the KeepOnline flag can always be added. The flag is "1"
        // when background keep-online is enabled for this userId, which is also the default when
        // no connection config provider is set.
        if(wxLoginParam.getAttrs()==null) {
            wxLoginParam.setAttrs(new HashMap<String, String>(2));
        }
        wxLoginParam.getAttrs().put("KeepOnline", WxNetLoginUtil.keepOnlineBackground(userId)?"1":"0");
        InetIO.getInstance().loginImpl(userId,
                wxLoginParam.getLoginUserId(userId),
                wxLoginParam.getPwdType(),
                wxLoginParam.getPassword(),
                wxLoginParam.getSsoParam(),
                WxNetLoginUtil.getLastIp(),
                BizUrl.tcpAllotUrl,
                wxLoginParam.getWxVersion(),
                wxLoginParam.getExtraData(),
                wxLoginParam.getAccountType(),
                wxLoginParam.getTCPChannelType(),
                WxNetLoginUtil.getClientId(wxLoginParam.getTCPChannelType()),
                wxLoginParam.getAuthCode(),
                wxLoginParam.getAuthUrl(),
                WxNetLoginUtil.getSecret(userId),
                WxNetLoginUtil.getSessionId(userId),
                WxConstant.WXEnvType.valueOfTaobaoEnv(Env.getType()),
                wxLoginParam.getAttrs(),
                handler);
        // Registration happens after loginImpl is started; onAppVisibilityChanged then forwards
        // each foreground or background change to InetIO.
        SysUtil.addAppVisibilityChangedListener(this);
    }

    /**
     * 登出
     * @param userId userId
     */
    public void logout(String userId) {
        InetIO.getInstance().logoutImpl(userId);
    }

    /**
     * 更改上线状态
     * @param userId userId
     * @param onlineStatus 上线状态
     */
    public void changeOnlineStatus(String userId, int onlineStatus){
        // With a null callback, a failed check is only logged and nothing reaches the caller.
        if(!checkValid(userId,null)){
            return;
        }
        ImReqChgstatus imReqChgstatus = new ImReqChgstatus();
        // The status is cast to a byte, so only values in byte range pass unchanged; the
        // OnLineStatus values 0 to 2 fit.
        imReqChgstatus.setBasicStatus((byte) onlineStatus);
        imReqChgstatus.setPredefStatus((byte) 2);
        // The local online state is set before the request is sent and stays set if asyncCall
        // throws or the server rejects the change.
        WxNetAccountManager.getInstance().getAccount(userId).setOnlineState(onlineStatus);
        try {
            // No response callback is passed, so the result of the status change is not reported
            // to anyone.
            WxNetServiceProxy.getInstance().asyncCall(userId, 16777244,
                    imReqChgstatus.packData(), 10,
                    SysUtil.getAppId(), WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(),
                    null);
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 获取登录会话信息
     * @param userId userId
     * @param callback 回调
     */
    public void getLogonInfo(String userId,IWxCallback callback) {
        // On failure checkValid has already called callback.onError, so returning here still
        // completes the callback.
        if (!checkValid(userId,callback)) {
            return;
        }
        WxLog.i(TAG,"start getLogonSessionInfo");
        ImReqGetLogonInfo imReqGetLogonInfo = new ImReqGetLogonInfo();
        final WxNetServiceCallback wxNetServiceCallback = new WxNetServiceCallback(callback,
                67108865, ImRspGetLogonInfo.class);
        try {
            WxNetServiceProxy.getInstance().asyncCall(userId, 67108865,
                    imReqGetLogonInfo.packData(), 10,
                    SysUtil.getAppId(), WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(),
                    wxNetServiceCallback);
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * PC在线时的手机推送设置
     * @param userId userId
     * @param flag    设置值
     * @param callback 回调
     */
    public void updateRecPushPcOnlineSetting(String userId,int flag,IWxCallback callback) {
        if (!checkValid(userId,callback)) {
            return;
        }
        // Builds {"set":{"pushWwPcOL":flag}}; for example, flag 1 gives {"set":{"pushWwPcOL":1}}.
        // A JSONException is only logged, and the request is still sent with whatever was built.
        JSONObject jo = new JSONObject();
        JSONObject set = new JSONObject();
        try {
            set.put("pushWwPcOL",flag);
            jo.put("set", set);
        }
        catch (JSONException e) {
           WxLog.e(TAG,"JSONException in configReceivePushWhenPcOnLine():"+e.getMessage());
        }
        // Uses the same site, appid and command as updateMsgNotDisturbDuration; only the contents
        // of the "set" object differ.
        CascReqSiteApp reqPara = new CascReqSiteApp();
        reqPara.setSite("openim");
        reqPara.setReqData(jo.toString());
        reqPara.setAppid("openim_profile");
        final WxNetServiceCallback serviceCallback = new WxNetServiceCallback(callback, 301991425, CascRspSiteApp.class);
        try {
            WxNetServiceProxy.getInstance().asyncCall(userId, 301991425,
                    reqPara.packData(), 10, SysUtil.getAppId(),
                    WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(),
                    serviceCallback);
        } catch (Exception e) {
            WxLog.w(TAG, "configReceivePushWhenPcOnLine", e);
        }
    }

    /**
     * 修改免打扰的时间段
     * @param userId userId
     * @param type 时间段类型
     * @param start 开始时间
     * @param end 结束时间
     * @param callback 回调
     */
    public void updateMsgNotDisturbDuration(String userId,int type,String start,String end,IWxCallback callback) {
        if (!checkValid(userId,callback)) {
            return;
        }
        JSONObject jo = new JSONObject();
        JSONObject set = new JSONObject();
        try {
            // The type, start and end object is serialized to a string before going into "set", so
            // msgRemindNoDisturb carries a JSON string rather than a nested object.
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("start", start);
            json.put("end", end);
            set.put("msgRemindNoDisturb", json.toString());
            jo.put("set", set);
        }
        catch (JSONException e) {
            WxLog.e(TAG,"JSONException in configReceiveMsgNoDisturb():"+e.getMessage());
        }
        CascReqSiteApp reqPara = new CascReqSiteApp();
        reqPara.setSite("openim");
        reqPara.setReqData(jo.toString());
        reqPara.setAppid("openim_profile");
        final WxNetServiceCallback serviceCallback = new WxNetServiceCallback(callback, 301991425, CascRspSiteApp.class);
        try {
            WxNetServiceProxy.getInstance().asyncCall(userId, 301991425,
                    reqPara.packData(), 10, SysUtil.getAppId(),
                    WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(),
                    serviceCallback);
        } catch (Exception e) {
            WxLog.w(TAG, "configReceiveMsgNoDisturb", e);
        }
        WxLog.d(TAG, ".api configReceiveMsgNoDisturb");
    }

    /**
     * 获取token
     * @param userId userId
     * @param type token类别
     * @param clientUseData 使用方自定义
     * @param callback 回调
     */
    public void getToken(String userId,int type, String clientUseData, IWxCallback callback) {
        if (!checkValid(userId,callback)) {
            return;
        }
        ImReqGetToken imReqGetToken = new ImReqGetToken();
        // The type is narrowed to a byte. This request is packed with packDataWrapper, while the
        // other requests in this class use packData.
        imReqGetToken.setType((byte) type);
        imReqGetToken.setClientusedata(clientUseData);
        WxNetServiceCallback wxNetServiceCallback = new WxNetServiceCallback(callback,
                16777222, ImRspGetToken.class);
        try {
            WxNetServiceProxy.getInstance().asyncCall(userId, 16777222,
                    imReqGetToken.packDataWrapper(), 10,
                    SysUtil.getAppId(), WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(),
                    wxNetServiceCallback);
        } catch (Throwable e) {
            WxLog.w(TAG, e.getMessage() + " account = " + userId, e);
        }
        WxLog.i(TAG + ".api", "reqGetToken");
    }

    /**
     * 获取服务器时间
     * @param userId userId
     * @param callback 回调
     */
    public void getServerTime(String userId, final IWxCallback callback) {
        if (!checkValid(userId,callback)) {
            return;
        }
        ImReqGetServerTime imReqGetServerTime = new ImReqGetServerTime();
        // Turns the raw response into a plain long. An ImRspGetServerTime as the first argument
        // gives callback.onSuccess(serverTime); any other first argument gives onError(-1) with a
        // data-error message. With a null callback, both paths do nothing.
        WxCallbackWrapper wrapper = new WxCallbackWrapper() {
            @Override
            public void onSuccess(Object... args) {
                if (args[0] instanceof ImRspGetServerTime) {
                    ImRspGetServerTime imRspGetServerTime = (ImRspGetServerTime) args[0];
                    long serverTime = imRspGetServerTime.getServerTime();
                    if (callback != null) {
                        callback.onSuccess(serverTime);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, SysUtil.getApplication().getString(R.string.wxsdk_data_error));
                    }
                }
            }

            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    callback.onError(errCode, description);
                }
            }
        };
        WxNetServiceCallback wxNetServiceCallback = new WxNetServiceCallback(wrapper,
                16777749, ImRspGetServerTime.class);
        try {
            WxNetServiceProxy.getInstance().asyncCall(userId, 16777749,
                    imReqGetServerTime.packData(), 10,
                    SysUtil.getAppId(), WxConstant.MsgBizType.BIZ_WX_OTHER.getValue(),
                    wxNetServiceCallback);
        } catch (Throwable e) {
            // If sending throws, the caller gets onError with code 0 and a fixed
            // UnsatisfiedLinkError text, whatever the Throwable actually was.
            if (callback != null) {
                callback.onError(0, "Caused by: java.lang.UnsatisfiedLinkError");
            }
            WxLog.w(TAG, e.getMessage() + " account = " + userId, e);
        }
    }

    @Override
    public void onAppVisibilityChanged(boolean visible) {
        // Visible maps to 1 and hidden to 0 for InetIO.
        InetIO.getInstance().setForegroundWrapper(visible ? 1 : 0);
    }

    /**
     * Returns true only for a non-empty userId whose stored account has login state success. A
     * missing account, or one still logining or in any other state, fails, and a non-null callback
     * then gets onError(0, "User:<userId> not login!").
     */
    private boolean checkValid(String userId,IWxCallback callback){
        if(!TextUtils.isEmpty(userId)){
            WxNetAccount account = WxNetAccountManager.getInstance().getAccount(userId);
            if(account!=null && account.getLoginState() == WxConstant.WXLoginState.success.getValue()){
                return true;
            }
        }
        WxLog.e(TAG,"checkValid failed:"+userId);
        if(callback!=null) {
            callback.onError(0, "User:" + userId + " not login!");
        }
        return false;
    }

}
