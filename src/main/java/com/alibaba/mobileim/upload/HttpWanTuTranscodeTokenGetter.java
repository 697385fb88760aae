/*
 * Fetches a transcode token over the network and caches it per account. netIOGetWanTuToken takes a
 * lock looked up by token type. When doWait lets the caller through, it sends a getToken request
 * and blocks in waitForNotify. The inner callback ends that wait on every path by calling
 * doNotifyAll, from both success and error. A received token is stored in HttpTokenManager, where
 * fileIOGetWanTuToken reads it back later.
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

public class HttpWanTuTranscodeTokenGetter implements IHttpWantuTokenGetter{
    protected final static String TAG = "HttpWanTuWebTokenGetter";
    protected String mAccount;
    private WxConstant.WXAppTokenType mTokenType; 
    private WXGetWebTokenLock mLock;
    
    /**
     * The token type is fixed to wantuTranscodeToken, so the lock and the cache slot both belong
     * to the transcode token.
     */
    public HttpWanTuTranscodeTokenGetter(String account){
        mAccount = account;
        mTokenType = WxConstant.WXAppTokenType.wantuTranscodeToken;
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
                WxNetAccountService.getInstance().getToken(mAccount, mTokenType.getValue(), creatUserData(), new WXGetWanTuTranscodeTokenCallback(callback));
                mLock.waitForNotify();
            }
        } catch (InterruptedException e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public String fileIOGetWanTuToken(String accountName) {
        return HttpTokenManager.getInstance().getWanTuTranscodeToken(accountName);
    }
    
    /**
     * The "appkey" entry is added only when an account is set; with a null account the request
     * carries "{}".
     */
    private String creatUserData(){
        JSONObject json = new JSONObject();
        try {
            if (mAccount != null) {
                json.put("appkey", "YOUR_APP_KEY");
            }
        } catch (JSONException e) {
            WxLog.w(TAG, "creatUserData", e);
        }
        if (SysUtil.isDebug()) {
            WxLog.d(TAG + "@sv" + "@pub", json.toString());
        }
        return json.toString();
    }
    
    private class WXGetWanTuTranscodeTokenCallback implements IWxCallback {
        private IWxCallback callback;

        public WXGetWanTuTranscodeTokenCallback(IWxCallback callback) {
            this.callback = callback;
        }
        
        @Override
        public void onProgress(int progress) {
            
        }

        @Override
        public void onSuccess(Object... result) {
            // The response must be exactly one object. Null or any other length is reported as
            // error 400 through onError, which also releases the waiting thread.
            if(result != null && result.length == 1){
                ImRspGetToken imRspGetToken = (ImRspGetToken)result[0];
                if(imRspGetToken != null)
                    WxLog.v(TAG + "@pub","ReqGetToken retcode:" + imRspGetToken.getRetcode() + " token:" + imRspGetToken.getToken() + " type:" + (int) imRspGetToken.getType());
                if(imRspGetToken != null){
                    // Retcode -10 is reported through onError with code -10. The text is the
                    // server's "message" field when present, otherwise the localized default.
                    if(imRspGetToken.getRetcode() == -10){
                        //未绑定万涂。
                    	String msg = SysUtil.getApplication().getString(R.string.wxsdk_wantu_not_bind);
                        try {
                            // A null or empty clientusedata parses to null and keeps the default text;
                            // non-JSON content raises JSONException, which is caught below.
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
                    // An empty token is not cached, yet the caller still gets onSuccess.
                    if (!TextUtils.isEmpty(token)) {
                        HttpTokenManager.getInstance().setWanTuTranscodeToken(mAccount, token);
                    }
                    if(callback != null){
                        // The caller's callback runs before the notify, so the thread blocked in
                        // netIOGetWanTuToken resumes only after it returns.
                        callback.onSuccess();
                    }
                    try {
                        mLock.doNotifyAll();
                    } catch (InterruptedException e) {
                        WxLog.e(TAG, e.getMessage(), e);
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
                WxLog.d(TAG, "HttpWanTuTranscodeTokenGetter doNotifyAll ");
                mLock.doNotifyAll();
            } catch (InterruptedException e) {
                WxLog.e(TAG, e.getMessage(), e);
            }   
        }
        
    }
}
