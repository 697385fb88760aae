/*
 * Static entry points for a mini app's favor requests. Each one builds a parameter object from the
 * app's id and start params, wraps the caller's IRequestListener, and starts the matching client
 * with executeAysnc, so results arrive later through the listener. Check, add and remove share
 * MyMtopListener. getNotifyInfo adapts the service-account result down to its name.
 */
package com.alibaba.triver.kit.impl;

import android.support.annotation.Nullable;

import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.common.IRequestListener;
import com.alibaba.triver.kit.api.network.CommonListener;
import com.alibaba.triver.kit.favor.AddFavorClient;
import com.alibaba.triver.kit.favor.AddFavorOptParam;
import com.alibaba.triver.kit.favor.CheckFavorClient;
import com.alibaba.triver.kit.favor.FavorOptParam;
import com.alibaba.triver.kit.favor.GetServiceAccountInfoClient;
import com.alibaba.triver.kit.favor.GetServiceAccountInfoParam;
import com.alibaba.triver.kit.favor.GetServiceAccountResult;
import com.alibaba.triver.kit.favor.RemoveFavorClient;
import com.alibaba.triver.kit.favor.RemoveFavorOptParam;

public class FavorProxyImpl {

    public static void checkFavor(TinyApp tinyApp, IRequestListener<Boolean> listener) {
        FavorOptParam param = new FavorOptParam(tinyApp.getAppId(), tinyApp.getStartParams());
        new CheckFavorClient(param, new MyMtopListener(listener)).executeAysnc();
    }

    /**
     * Same as the four-argument form with skipNotifyAccount set to false, so skip_notify_account
     * is not sent.
     */
    public static void addFavor(TinyApp tinyApp, @Nullable String fromSpm,
                                IRequestListener<Boolean> listener) {
        AddFavorOptParam param = new AddFavorOptParam(tinyApp.getAppId(), tinyApp.getStartParams(), fromSpm, false);
        new AddFavorClient(param, new MyMtopListener(listener)).executeAysnc();
    }

    public static void addFavor(TinyApp tinyApp, @Nullable String fromSpm, boolean skipNotifyAccount,
                                IRequestListener<Boolean> listener) {
        AddFavorOptParam param = new AddFavorOptParam(tinyApp.getAppId(), tinyApp.getStartParams(), fromSpm, skipNotifyAccount);
        new AddFavorClient(param, new MyMtopListener(listener)).executeAysnc();
    }

    /**
     * skipNotifyAccount is false here, so the request omits skip_notify_account.
     */
    public static void removeFavor(TinyApp tinyApp, IRequestListener<Boolean> listener) {
        RemoveFavorOptParam param = new RemoveFavorOptParam(tinyApp.getAppId(), tinyApp.getStartParams(), false);
        new RemoveFavorClient(param, new MyMtopListener(listener)).executeAysnc();
    }

    public static void removeFavor(TinyApp tinyApp, boolean skipNotifyAccount, IRequestListener<Boolean> listener) {
        RemoveFavorOptParam param = new RemoveFavorOptParam(tinyApp.getAppId(), tinyApp.getStartParams(), skipNotifyAccount);
        new RemoveFavorClient(param, new MyMtopListener(listener)).executeAysnc();
    }

    public static void getNotifyInfo(TinyApp tinyApp, final IRequestListener<String> listener) {
        GetServiceAccountInfoParam param = new GetServiceAccountInfoParam(tinyApp.getAppId(), tinyApp.getStartParams());
        new GetServiceAccountInfoClient(param, new CommonListener<GetServiceAccountResult, GetServiceAccountResult>() {
            @Override
            public void onSuccess(GetServiceAccountResult result) {
                // With a null listener the result is dropped. A null result is reported as failure
                // code "-1" rather than as a success with no name.
                if (listener != null && result != null) {
                    listener.onSuccess(result.getName());
                }else if (listener != null) {
                    listener.onFailure("-1","response null");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, GetServiceAccountResult result) {
                // Only the code and message are passed on; the failure payload is discarded.
                if (listener != null) {
                    listener.onFailure(errorCode, errorMsg);
                }
            }
        }).executeAysnc();
    }

    /**
     * Adapts a CommonListener of Boolean to IRequestListener and accepts a null listener. A
     * successful response with a null Boolean becomes a failure with code UNKNOWN_ERROR and an
     * empty message. The failure payload is discarded, and only the code and message are
     * forwarded.
     */
    private static class MyMtopListener implements CommonListener<Boolean, Boolean> {
        private IRequestListener<Boolean> mListener;

        private MyMtopListener(IRequestListener<Boolean> listener) {
            mListener = listener;
        }

        @Override
        public void onSuccess(Boolean result) {
            if (null != mListener){
                if (null == result) {
                    mListener.onFailure("UNKNOWN_ERROR", "");
                }else{
                    mListener.onSuccess(result);
                }
            }
        }

        @Override
        public void onFailure(String errorCode, String errorMsg, Boolean result) {
            if (null != mListener) {
                mListener.onFailure(errorCode, errorMsg);
            }
        }
    }
}
