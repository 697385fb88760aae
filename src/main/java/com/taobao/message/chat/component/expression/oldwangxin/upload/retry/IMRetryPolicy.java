/*
 * Decides, after each failed upload segment, whether the upload retries and how long it waits
 * first. retry returns -1 to stop, a delay from decideDelay, or 0 after an HTTP 410 response has
 * been answered by a successful token refresh in dealTokenError. The instance keeps state across
 * calls for one request: curRetryTime counts retries, delay doubles between them, and isRetry lets
 * the token refresh run only once. dealTokenError blocks the calling thread on a latch until
 * WXGetWebTokenCallback stores the new token or reports an error.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.retry;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.exception.IUploadExceptionHandler;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;
import com.alibaba.sharkupload.core.retry.AbRetryPolicy;
import com.alibaba.sharkupload.core.retry.TrafficWatcher;
import com.alibaba.sharkupload.core.upload.IUploader;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.utils.WxConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class IMRetryPolicy extends AbRetryPolicy {
    public static final int MaxRetryTimes = 5;
    /**
     * min delay is 500 ms
     */
    public static final long MinDelay = 500;

    /**
     * max delay is 30s
     */
    public static final long MaxDelay = 30 * 1000;


    /**
     * Counts calls that got past the cancel, token and limit checks; a 410 token error never
     * raises it.
     */
    public int curRetryTime = 0;

    /**
     * Last delay handed out; decideDelay doubles it before returning, so the first retry waits
     * 1000 ms, not 500.
     */
    public long delay = MinDelay;

    private String mAccount;

    /**
     * Set on the first 410 response and never cleared, so each policy instance refreshes the token
     * at most once.
     */
    private boolean isRetry = false;

    public IMRetryPolicy(UploadRequest request){
        super(request);
        // The account id travels as the request's upload extra; without it no token can be
        // refreshed.
        mAccount = (String)request.getUploadExtra();
    }

    @Override
    public long retry(FileSegment segment, IUploader.UploadInfo uploadInfo, IUploader.UploadResult result,
                      IUploadExceptionHandler exceptionProcessor) {
        if (uploadRequest.isCanceled()) {
            return -1;
        }

        if(result != null){
            // A 410 status is handled as a token error ahead of the retry limit and network
            // checks, so it does not use up a retry.
            if(result.getResponseCode() == 410){
                return dealTokenError(exceptionProcessor);
            }
        }

        // Once five retries have been counted, the next call ends the upload, reporting a made-up
        // error through the handler only when there is no network at that moment.
        if (curRetryTime >= MaxRetryTimes) {
            if (NetworkStatusProvider.getNetworkStatus() == NetworkStatusProvider.NetworkStatus.STATUS_NONET) {
                //call handler, make up no net error;
                exceptionProcessor.handle(UploadException.generateAndHandleExceptionByCode(65445));
            }
            return -1;
        }
        // Incremented before the network check so that waiting without a network also counts
        // toward the limit.
        curRetryTime++;
        if ((NetworkStatusProvider
                .getNetworkStatus() == NetworkStatusProvider.NetworkStatus.STATUS_NONET)) {
            //if no net, make up delay
            WxLog.d("cbq@emotion", "IMRetryPolicy decideDelay() 上传无网络");
            // With no network the traffic limits are skipped and the upload just waits; five such
            // calls in a row return 1000, 2000, 4000, 8000 and 16000 ms.
            return decideDelay();
        }
        TrafficWatcher.TrafficRecord trafficRecord = TrafficWatcher.getInstance().provide(segment);
        // A missing traffic record, or one over either limit, stops retrying.
        if (trafficRecord == null || trafficRecord.isOverMNVT() || trafficRecord.isOverMSNVT()) {
            return -1;
        }

        //if has net and not over limit, make upload delay decide(wait limit and makeup delay).
        return decideDelay();
    }

    private long dealTokenError(IUploadExceptionHandler exceptionProcessor) {
        // Second token error: the refreshed token was rejected too, so whether the token and sign
        // key are set is reported and retrying stops.
        if (isRetry) {
            // only retry once
            WxLog.d("cbq@emotion", "dealTokenError fail");

            if (mAccount != null) {
                String[] signkey = HttpTokenManager.getInstance().getSignKeyAndToken(mAccount);
                // 只记录token是否存在，不把token内容写进日志
                recordTokenError(exceptionProcessor, "获取token无效"
                        + " token is " + (TextUtils.isEmpty(HttpTokenManager.getInstance().getWxWebToken(mAccount)) ? "empty" : "set")
                        + ",userid=" + mAccount
                        + ",signkey" + (TextUtils.isEmpty(signkey[0]) ? "empty" : "set")
                        + ",SignValue" + (TextUtils.isEmpty(signkey[1]) ? "empty" : "set")
                        + ",time=" + System.currentTimeMillis());
            }
            return -1;
        }
        // Set before the account check, so even a skipped or failed first refresh sends the next
        // 410 into the stop branch above.
        isRetry = true;
        if (mAccount == null) {
            return -1;
        }

        WxLog.d("cbq@emotion", "start dealTokenError");
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicBoolean isSuccess = new AtomicBoolean(false);
        // The latch and flag are shared with the callback, which may run on another thread; the
        // callback sets the flag before counting down, so the value read after await is final.
        final WXGetWebTokenCallback callback = new WXGetWebTokenCallback(mAccount, countDownLatch, isSuccess, exceptionProcessor);
        GlobalContainer.getInstance().get(CascProtocolService.class).getToken(mAccount, WxConstant.WXAppTokenType.signToken.getValue(), null, new RequestCallbackWrapper<String>() {
            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }

            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }
        });
        try {
            // Waits at most 11 seconds; on timeout isSuccess is still false and -1 is returned.
            countDownLatch.await(11, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -1;
        }
        if (isSuccess.get()) {
            // 0 is returned only here, after the callback has stored a new token or sign key.
            return 0;
        }
        return -1;
    }

    /**
     * Parses the token service reply, stores the result in HttpTokenManager for mAccount, and on
     * every success and error path sets isSuccess and counts the latch down for dealTokenError.
     */
    public static class WXGetWebTokenCallback implements IWxCallback {

        private CountDownLatch countDownLatch;
        private AtomicBoolean isSuccess;
        private String mAccount;
        private IUploadExceptionHandler uploadExceptionHandler;
        public WXGetWebTokenCallback(String mAccount, CountDownLatch countDownLatch, AtomicBoolean isSuccess, IUploadExceptionHandler uploadExceptionHandler) {
            this.mAccount = mAccount;
            this.countDownLatch = countDownLatch;
            this.isSuccess = isSuccess;
            this.uploadExceptionHandler = uploadExceptionHandler;
        }

        private void recordTokenError(IUploadExceptionHandler exceptionProcessor, String msg){
            // No error is reported when the account is null.
            if (mAccount == null) return ;

            exceptionProcessor.handle(new UploadException(410, msg));
        }

        @Override
        public void onError(int code, String msg) {
            recordTokenError(uploadExceptionHandler, msg);
            isSuccess.set(false);
            countDownLatch.countDown();
        }

        @Override
        public void onSuccess(Object... result) {
            // The wrapper in dealTokenError passes one argument; a null String still arrives as a
            // one-element array and is rejected by the empty check below.
            if(result == null || result.length != 1){
                onError(0, "返回的数据不对");
                return;
            }
            final String jsonStr = (String)result[0];
            if(TextUtils.isEmpty(jsonStr)){
                onError(0, "返回的数据不对");
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                if(jsonObject == null){
                    onError(0, "返回的数据不对 msg="+jsonStr);
                    return;
                }
                // Two reply shapes are accepted: a web token, or a sign key pair made of uniqkey
                // and token; each is stored with its expire value. Any other JSON goes to onError.
                if (jsonObject.containsKey("wx_web_token")) {
                    String wxToken =  jsonObject.getString("wx_web_token");
                    int expire = jsonObject.getIntValue("expire");
                    HttpTokenManager.getInstance().setWxWebToken(mAccount, wxToken, expire);
                    isSuccess.set(true);
                    countDownLatch.countDown();
                }else if(jsonObject.containsKey("uniqkey") && jsonObject.containsKey("token")){
                    String signKey =  jsonObject.getString("uniqkey");
                    String signValue = jsonObject.getString("token");
                    int expire = jsonObject.getIntValue("expire");
                    HttpTokenManager.getInstance().setSignKeyAndToken(mAccount, signKey, signValue, expire);
                    isSuccess.set(true);
                    countDownLatch.countDown();
                }
                else{
                    onError(0, "返回的数据不对 msg="+jsonStr);
                    return;
                }
            }catch (JSONException e){
                WxLog.e("cbq@emotion", e.getMessage(), e);
                onError(0, "返回的数据不对 msg="+jsonStr);
            }
        }

        @Override
        public void onProgress(int progress) {

        }
    }

    /**
     * Reports the stop to the upload handler as an UploadException with code 410 and the given
     * message.
     */
    private void recordTokenError(IUploadExceptionHandler exceptionProcessor, String msg){
        exceptionProcessor.handle(new UploadException(410, msg));
    }

    /**
     * make up dynamic delay.
     */
    private long decideDelay() {
        // Clamps delay to the range MinDelay to MaxDelay and otherwise doubles it: 500 becomes
        // 1000, 16000 would double to 32000 and is cut to 30000, and 30000 stays.
        if (delay <= 0 || delay < MinDelay) {
            delay = MinDelay;
        } else if (delay >= MaxDelay || delay * 2 >= MaxDelay) {
            delay = MaxDelay;
        } else {
            delay = delay * 2;
        }
        WxLog.d("cbq@emotion", "decideDelay() delay="+delay);
        return delay;
    }

}
