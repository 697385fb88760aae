/*
 * Sends a GET request through the Mtop instance keyed "INNER" and reports the outcome to a
 * UniCallback, either as a typed result or as a UniError. Each call builds an MtopBusiness with
 * 8000 ms socket and connection timeouts and registers one listener for error, success and
 * system-error replies. It also posts a watchdog Runnable on a shared background Handler, using
 * the request's data object as the token. Every reply first removes that watchdog by its token. If
 * no reply arrives, the watchdog cancels the request and reports a force_timeout error.
 */
package com.daldafen.lite.core.net.mtop;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * generic mtop 请求model帮助类
 */

public final class TxpMtopHelper {

    /**
     * Builds a short label from the simple class name and the hex hash, so a hash of 255 gives
     * "Foo@ff"; null gives "0". It only feeds the msg strings built in this class.
     */
    @NonNull
    private static String describeObject(@Nullable Object object) {
        if (object == null) {
            return "0";
        }
        return object.getClass().getSimpleName() + "@" + Integer.toHexString(object.hashCode());
    }

    /**
     * The data object is both the request payload and the watchdog token, so a reply to one
     * request removes every pending watchdog posted with that same object.
     */
    public <T extends BaseOutDo> void request(@NonNull Context context,
                                              @NonNull final IMTOPDataObject data,
                                              @NonNull final Class<T> clazz,
                                              @Nullable final UniCallback<T> callback) {

        /**
         * 注册系统超时任务，如果当前请求网络请求不返回，则回调给调用方
         */
        final long startTime = SystemClock.uptimeMillis();
        // Only the application context reaches Mtop.instance, so the shared instance holds no
        // shorter-lived context.
        final MtopBusiness business = MtopBusiness.build(Mtop.instance("INNER",context.getApplicationContext()), data);
        business.reqMethod(MethodEnum.GET);
        // The watchdog is set 1000 ms past these 8000 ms limits. The same shared handler is handed
        // to the business.
        business.setSocketTimeoutMilliSecond(8000)
                .setConnectionTimeoutMilliSecond(8000)
                .handler(getHandler());
        // Each of the three callbacks cancels the watchdog before checking callback, so the
        // watchdog is removed even when no callback was given.
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onError(final int i, final MtopResponse mtopResponse, final Object o) {
                cancelTimeout(data);
                if (callback == null) {
                    return;
                }
                // The two-argument UniError leaves busiErrorMsg as an empty string.
                UniError error = new UniError(mtopResponse.getRetCode(),mtopResponse.getRetMsg());
                callback.onCallback(null, error);
                String msg = describeObject(data) + "      onError      errorCode=" + i + ", error=" + error.toString();
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo o, Object o1) {
                cancelTimeout(data);
                if (callback == null) {
                    return;
                }
                // A success reply with no out object, or with null data, is turned into an error
                // that carries a fixed busiErrorMsg.
                if(o == null || o.getData() == null){
                    UniError error = new UniError(mtopResponse.getRetCode(),mtopResponse.getRetMsg(),"baseOutDo == null || baseOutDo.getData() == null");
                    callback.onCallback(null, error);
                    String msg = describeObject(data) + "      onSuccess-onError      errorCode=" + i + ", error=" + error.toString();
                    return;
                }
                // The catch also sees anything thrown by the caller's own onCallback, so the
                // callback can be called again with an error after a success call that threw.
                try {
                    // cost is uptime elapsed since request began: started at 5000 and replied at
                    // 5320 gives cost=320.
                    String msg = describeObject(data) + "      onSuccess, cost=" + (SystemClock.uptimeMillis() - startTime);
                    callback.onCallback((T) o,null);
                } catch (Throwable e) {
                    UniError error = new UniError(mtopResponse.getRetCode(),mtopResponse.getRetMsg(),e.getMessage());
                    callback.onCallback(null,error);
                    String msg = describeObject(data) + "      onSuccess-onError      errorCode=" + i + ", error=" + error.toString();
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                cancelTimeout(data);
                if (callback == null) {
                    return;
                }
                UniError error = new UniError(mtopResponse.getRetCode(),mtopResponse.getRetMsg());
                callback.onCallback(null, error);
                String msg = describeObject(data) + "      onSystemError   errorCode=" + i + ", error=" + error.toString();
            }
        });
        // The timeout is scheduled before the request starts, so even a reply that comes at once
        // finds it. The data object is the handler token, so replies can find and remove it.
        scheduleTimeout(business, data, callback);

        // clazz tells the business which BaseOutDo subtype to build from the reply, which is what
        // the later cast to T relies on.
        business.startRequest(clazz);

        String msg = "mtop sent, with timeout setup obj = " + describeObject(data);
    }

    /**
     * Created lazily by getHandler and shared by every instance and request, together with its
     * single "txp_mtop" thread.
     */
    private static Handler handler;

    /**
     * The outer check skips locking once the handler exists. The inner check, under the class
     * lock, keeps two racing threads from each starting a thread.
     */
    private static Handler getHandler() {
        if (handler == null) {
            synchronized (TxpMtopHelper.class) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("txp_mtop");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }

    /**
     * Removes every Runnable and message posted on the shared handler with oj as the token, not
     * only the one from this request.
     */
    private void cancelTimeout(@NonNull IMTOPDataObject oj) {
        //取消系统超时的任务，即网络返回了相应，可以取消系统超时
        String msg = "cancel timeout by data=" + describeObject(oj);
        getHandler().removeCallbacksAndMessages(oj);
    }

    /**
     * The watchdog time uses uptimeMillis, matching postAtTime's clock. Scheduled at uptime
     * 100000, it runs at 109000 unless a reply removes it first.
     */
    private <T extends BaseOutDo> void scheduleTimeout(@NonNull final MtopBusiness business,
                                                       @NonNull final IMTOPDataObject data,
                                                       @Nullable final UniCallback<T> callback) {
        getHandler().postAtTime(new Runnable() {
            @Override
            public void run() {
                //系统超时
                String msg = "trigger timeout by data = " + describeObject(data);
                business.cancelRequest();
                if (callback != null) {
                    // The fixed code "force_timeout" lets callers tell this local timeout apart
                    // from codes sent back by the server.
                    UniError err = new UniError("force_timeout", "mtop do not call back, force timeout");
                    callback.onCallback(null, err);
                }
            }
        }, data, SystemClock.uptimeMillis() + 8000 + 1000);
    }
}
