/*
 * Fetches a web token for the current account and caches it in HttpTokenManager.
 * netIOGetWanTuToken waits on a lock looked up by token type. It sends a getToken request whose
 * user data carries the app key, then blocks until the inner callback calls doNotifyAll. The
 * callback checks the response, handles the unbound case (-10) as an error, and caches a non-empty
 * token. fileIOGetWanTuToken only reads that cache and never triggers a request.
 */
package com.alibaba.mobileim.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.account.WxNetAccountService;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.WXGetWebTokenLock;
import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.common.WxConstant;
import com.alibaba.mobileim.message.R;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class HttpWanTuWebTokenGetter implements IHttpWantuTokenGetter {
    protected final static String TAG = "HttpWanTuWebTokenGetter" +"@sv";
    protected String mAccount;
    private WxConstant.WXAppTokenType mTokenType; 
    private WXGetWebTokenLock mLock;

    public HttpWanTuWebTokenGetter(String account){
        this.mAccount = account;
        // Using wantuToken here keeps the lock and cache slot separate from the transcode token's.
        mTokenType = WxConstant.WXAppTokenType.wantuToken;
        mLock = WXGetWebTokenLock.getWXGetWebTokenLock(mTokenType);
    }
    
    @Override
    public void setAccount(String account) {
        this.mAccount = account;
    }
    
    @Override
    public void netIOGetWanTuToken(IWxCallback callback){
        try {
            if (mLock.doWait()) {
                WxNetAccountService.getInstance().getToken(mAccount, mTokenType.getValue(), creatUserData(), new WXGetWanTuWebTokenCallback(callback));
                mLock.waitForNotify();
            }
        } catch (InterruptedException e) {
            WxLog.e("WxException", e.getMessage(), e);
        }
    }
    
    @Override
    public String fileIOGetWanTuToken(String accountName) {
        return HttpTokenManager.getInstance().getWanTuWebToken(accountName);
    }
    
    
    /**
     * Produces {"appkey": <SysUtil.getAppKey()>} when an account is set, otherwise an empty JSON
     * object. A JSONException while building it is only logged.
     */
    private String creatUserData(){
        JSONObject json = new JSONObject();
        try {
            if (mAccount != null) {
                json.put("appkey", SysUtil.getAppKey());
                
            }
        } catch (JSONException e) {
            WxLog.w(TAG, "creatUserData", e);
        }
        if (SysUtil.isDebug()) {
            WxLog.d(TAG + "@sv" + "@pub", json.toString());
        }
        return json.toString();
    }
    
    private class WXGetWanTuWebTokenCallback implements IWxCallback {
        private IWxCallback callback;

        public WXGetWanTuWebTokenCallback(IWxCallback callback) {
            this.callback = callback;
        }
        
        @Override
        public void onProgress(int progress) {
            
        }

        @Override
        public void onSuccess(Object... result) {
            // Only a single-element result is accepted; anything else becomes error 400, which
            // still goes through onError and so still notifies the lock.
            if(result != null && result.length == 1){
                ImRspGetToken imRspGetToken = (ImRspGetToken)result[0];
                if(imRspGetToken != null)
                    WxLog.v(TAG,"ReqGetToken retcode:" + imRspGetToken.getRetcode() + " token:" + imRspGetToken.getToken() + " type:" + (int) imRspGetToken.getType());
                if(imRspGetToken != null){
                    if(imRspGetToken.getRetcode() == -10){
                        //未绑定万涂。
                    	String msg = SysUtil.getApplication().getString(R.string.wxsdk_wantu_not_bind);
                        try {
                            // Null or empty client data keeps the default text; malformed JSON is
                            // caught, and error -10 is still raised.
                            JSONObject jsonObject = JSON.parseObject(imRspGetToken.getClientusedata());
                            if(jsonObject != null && jsonObject.containsKey("message")){
                                msg = jsonObject.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onError(-10, msg);
                        return;
                    }
                    String token = imRspGetToken.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        // The token is stored under mAccount as it is when the response arrives,
                        // so calling setAccount while a request is pending changes which account
                        // gets it.
                        HttpTokenManager.getInstance().setWuanTuWebToken(mAccount, token);
                    }
                    if(callback != null){
                        // onSuccess carries no arguments; callers are expected to read the token
                        // through fileIOGetWanTuToken.
                        callback.onSuccess();
                    }
                    try {
                        mLock.doNotifyAll();
                    } catch (InterruptedException e) {
                        WxLog.e("WxException", e.getMessage(), e);
                    }   
                }
                else{
                    onError(400,"imRspGetToken empty");
                }
            }
            else {
                onError(400,"resp wrong");
            }
        }

        @Override
        public void onError(int code, String info) {
            WxLog.d(TAG, "ReqGetToken onError:"+code+" "+info);
            if(callback != null){
                callback.onError(code, info);
            }
            try {
                mLock.doNotifyAll();
            } catch (InterruptedException e) {
                WxLog.e("WxException", e.getMessage(), e);
            }   
        }
        
    }
}
