/*
 * Decides, for each failed upload segment, whether to retry and after how long. It returns a delay
 * in milliseconds, 0 after a successful token refresh, or -1 in the stop cases. A 410 response
 * triggers a synchronous token fetch from WxNetAccountService, waiting on a CountDownLatch that
 * WXGetWebTokenCallback releases after storing credentials in HttpTokenManager. Other failures use
 * a doubling backoff limited to five attempts and gated by network status and TrafficWatcher
 * limits. Counters live on the instance, so one policy tracks one request.
 */
package com.alibaba.mobileim.upload.im.retry;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.account.WxNetAccountService;
import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.exception.UploadExceptionHandlerProxy;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;
import com.alibaba.sharkupload.core.retry.AbRetryPolicy;
import com.alibaba.sharkupload.core.retry.TrafficWatcher;
import com.alibaba.sharkupload.core.upload.IUploader;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class IMRetryPolicy extends AbRetryPolicy {

    public static final int MaxRetryTimes = 5;
    public static final long MaxDelay = 30 * 1000L;
    public static final long MinDelay = 500L;
    public int curRetryTime = 0;  // 当前重试次数
    /**
     * Holds the last returned delay; decideDelay doubles it in place, so it grows across calls on
     * this instance.
     */
    public long delay = MinDelay;
    private String mAccount;
    /**
     * Set on the first 410, so only one token refresh is tried per policy; a second 410 stops
     * retrying.
     */
    private boolean isRetry = false;

    public IMRetryPolicy(UploadRequest mRequest) {
        super(mRequest);
        // The upload extra is expected to be the account id as a String or null; any other type
        // makes this cast throw.
        mAccount = (String) mRequest.getUploadExtra();
    }

    @Override
    public long retry(FileSegment fileSegment, IUploader.UploadInfo uploadInfo, IUploader.UploadResult result) {
        if (uploadRequest.isCanceled()) {
            return -1L;
        }
        // Token errors are checked before the retry cap and never increment curRetryTime, so a 410
        // is handled even after five ordinary retries.
        if (result != null && result.getResponseCode() == 410) {
            return dealTokenError();
        }

        if (curRetryTime >= MaxRetryTimes) { // 限制最大重试次数
            // If retries run out while offline, an exception with the network-error code 65445 is
            // passed to the handler proxy.
            if (NetworkStatusProvider.getNetworkStatus() == NetworkStatusProvider.NetworkStatus.STATUS_NONET) {
                UploadException exception = UploadException.generateAndHandleExceptionByCode(65445);
                UploadExceptionHandlerProxy.getInstance().handle(exception);
            }
            return -1L;
        }

        // The count rises before the offline and traffic checks, so a try that then returns -1 for
        // missing traffic data still uses up an attempt.
        curRetryTime++;
        // 断网直接返回delay
        if (NetworkStatusProvider.getNetworkStatus() == NetworkStatusProvider.NetworkStatus.STATUS_NONET) {
            WxLog.d("IMUpload", "IMRetryPolicy decideDelay() 上传无网络");
            return decideDelay();
        }

        // 流量未超限时才继续重试
        TrafficWatcher.TrafficRecord trafficRecord = TrafficWatcher.getInstance().getRecord(fileSegment);
        // A missing TrafficRecord ends retrying, as does passing either the soft or the hard
        // limit.
        if (trafficRecord != null && !trafficRecord.exceedsSoftLimit() && !trafficRecord.exceedsHardLimit()) {
            return decideDelay();
        }
        return -1L;
    }

    /**
     * Doubles the stored delay, clamped to the range MinDelay to MaxDelay. Starting from 500, the
     * five allowed attempts get 1000, 2000, 4000, 8000 and 16000 ms. A further doubling would be
     * clamped to 30000, since 16000 * 2 >= 30000.
     */
    private long decideDelay() {
        if (delay <= 0L || delay < MinDelay) {
            delay = MinDelay;
        } else if (delay >= MaxDelay || delay * 2 >= MaxDelay) {
            delay = MaxDelay;
        } else {
            delay = delay * 2;
        }

        WxLog.d("IMUpload", "decideDelay() delay=" + delay);
        return delay;
    }

    /**
     * 记录token错误
     */
    private void recordTokenError(String msg) {
        // Uses code 410, which the upload exception handler in this document treats as token
        // expiry.
        UploadException exception = new UploadException(410, msg);
        UploadExceptionHandlerProxy.getInstance().handle(exception);
    }

    /**
     * 当遇到token错，同步获取，然后再重试
     */
    private long dealTokenError() {
        // A second 410 on this instance means the refreshed token was rejected too, so it reports
        // whether each stored credential is set and stops.
        if (isRetry) {
            WxLog.d("IMUpload", "dealTokenError fail");
            if (mAccount != null) {
                String[] pairArray = HttpTokenManager.getInstance().getSignKeyAndToken(mAccount);
                // 只记录token是否存在，不把token内容写进日志
                recordTokenError("获取token无效 token is "
                        + (TextUtils.isEmpty(HttpTokenManager.getInstance().getWxWebToken(mAccount)) ? "empty" : "set")
                        + ",userid=" + mAccount
                        + ",signkey" + (TextUtils.isEmpty(pairArray[0]) ? "empty" : "set")
                        + ",SignValue" + (TextUtils.isEmpty(pairArray[1]) ? "empty" : "set")
                        + ",time=" + System.currentTimeMillis());
            }
            return -1L;
        }

        // Set before the account check, so even a request without an account gets only one token
        // attempt.
        isRetry = true;
        if (mAccount == null) {
            return -1L;
        }
        WxLog.d("IMUpload", "start dealTokenError");
        CountDownLatch semaphore = new CountDownLatch(1);
        AtomicBoolean isSuccess = new AtomicBoolean(false);
        // The callback shares the latch and the flag and counts down once, on success or on error.
        // A 0 return lets the upload retry immediately with the newly stored token.
        WxNetAccountService.getInstance().getToken(mAccount, WxConstant.WXAppTokenType.signToken.getValue(), null, new WXGetWebTokenCallback(mAccount, semaphore, isSuccess));
        try {
            // Blocks the calling thread for up to 11 seconds. A timeout is not checked directly,
            // but it leaves isSuccess false, which yields -1.
            semaphore.await(11, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -1L;
        }
        if (isSuccess.get()) {
            return 0L;
        }
        return -1L;
    }

    /**
     * Turns the token response into stored credentials and signals the waiting dealTokenError
     * through the latch and the flag.
     */
    public static class WXGetWebTokenCallback implements IWxCallback {

        private String mAccount;
        private CountDownLatch countDownLatch;
        private AtomicBoolean isSuccess;

        public WXGetWebTokenCallback(String mAccount, CountDownLatch countDownLatch, AtomicBoolean isSuccess) {
            this.mAccount = mAccount;
            this.countDownLatch = countDownLatch;
            this.isSuccess = isSuccess;
        }

        @Override
        public void onSuccess(Object... results) {
            // Exactly one result is expected: an ImRspGetToken whose token field holds a JSON
            // string.
            if (results != null && results.length == 1) {
                ImRspGetToken rsp = (ImRspGetToken) results[0];
                if (rsp == null) {
                    onError(0, "返回的数据不对");
                    return;
                }
                WxLog.i("IMUpload", "ReqGetToken retcode:" + rsp.getRetcode() + " token:" + (TextUtils.isEmpty(rsp.getToken()) ? "empty" : "set") + " type:" + (int) rsp.getType());
                String msg = rsp.getToken();
                if (TextUtils.isEmpty(msg)) {
                    onError(0, "返回的数据不对");
                    return;
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(msg);
                    if (jsonObject == null) {
                        onError(0, "返回的数据不对 msg=" + msg);
                        return;
                    }
                    // 优先使用Web Token,如果没有WEB Token再使用OpenAPP Token
                    if (jsonObject.containsKey("wx_web_token")) {
                        // A wx_web_token wins even when uniqkey and token are also present.
                        // fastjson getIntValue yields 0 for a missing expire key.
                        String wxWebToken = jsonObject.getString("wx_web_token");
                        int expire = jsonObject.getIntValue("expire");
                        HttpTokenManager.getInstance().setWxWebToken(mAccount, wxWebToken, expire);
                        isSuccess.set(true);
                        countDownLatch.countDown();
                        return;
                    }
                    // Without a web token, both uniqkey and token must be present, otherwise the
                    // response counts as an error.
                    if (!jsonObject.containsKey("uniqkey") || !jsonObject.containsKey("token")) {
                        onError(0, "返回的数据不对 msg=" + msg);
                        return;
                    }
                    String signKey = jsonObject.getString("uniqkey");
                    String token = jsonObject.getString("token");
                    int expire = jsonObject.getIntValue("expire");
                    HttpTokenManager.getInstance().setSignKeyAndToken(mAccount, signKey, token, expire);
                    isSuccess.set(true);
                    countDownLatch.countDown();

                } catch (JSONException e) {
                    WxLog.e("IMUpload", e.getMessage(), e);
                    onError(0, "返回的数据不对 msg=" + msg);
                    return;
                }

            } else {
                onError(0, "返回的数据不对");
            }
        }

        @Override
        public void onError(int errCode, String info) {
            // Every failure path ends here, which reports a 410 and releases the latch so
            // dealTokenError stops waiting.
            recordTokenError(info);
            isSuccess.set(false);
            countDownLatch.countDown();

        }

        @Override
        public void onProgress(int progress) {

        }

        private void recordTokenError(String msg) {
            if (mAccount == null) {
                return;
            }
            UploadException exception = new UploadException(410, msg);
            UploadExceptionHandlerProxy.getInstance().handle(exception);
        }
    }
}
