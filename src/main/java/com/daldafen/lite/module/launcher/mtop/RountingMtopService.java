/*
 * Singleton that fetches the home page route over Mtop and reports it through a callback.
 * requestHomePageRoutingInfo builds the request model and wraps it in a MtopBusiness with
 * five-second timeouts. It then registers a listener and starts the call with the response class.
 * Every listener path, whether success, error or system error, ends by passing either the page URL
 * or null to the callback when one is given.
 */
package com.daldafen.lite.module.launcher.mtop;

import android.content.Context;
import android.util.Log;

import com.daldafen.lite.module.launcher.appinfo.AppContext;
import com.daldafen.lite.module.launcher.utils.LogUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class RountingMtopService {

    private final static RountingMtopService INSTANCE = new RountingMtopService();

    public static RountingMtopService getInstance() {
        return INSTANCE;
    }

    private RountingMtopService() {

    }

    public void requestHomePageRoutingInfo(Context context, final HomePageRoutingInfoCallback<String> callback) {
        // In debug builds a fresh Throwable logs the current call stack, which shows who started
        // the request.
        if (AppContext.isDebug()) {
            Throwable t = new Throwable();
            Log.e("RountingMtopService", "From:", t);
        }
        LogUtil.logDebug("RountingMtopService", "start requestHomePageRoutingInfo");
        //1.step构造MTOPRequst
        MtopTaobaoSebpHomepageGetHomePageRoutingInfo4AppRequest request = new MtopTaobaoSebpHomepageGetHomePageRoutingInfo4AppRequest();
        // Every request sends the same fixed bizCode.
        request.bizCode = "tsh";

        //2.step构造MtopBusiness
        MtopBusiness mtopBusiness = MtopBusiness.build(Mtop.instance("INNER", context), request);
        //设置超时
        mtopBusiness.setConnectionTimeoutMilliSecond(5000);
        mtopBusiness.setSocketTimeoutMilliSecond(5000);
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {

                //判断回调接口非null，并判断baseOutDo结果非null，以及是否为您定义的MtopResponse
                if (callback != null && baseOutDo instanceof MtopTaobaoSebpHomepageGetHomePageRoutingInfo4AppResponse) {
                    MtopTaobaoSebpHomepageGetHomePageRoutingInfo4AppResponse resp = (MtopTaobaoSebpHomepageGetHomePageRoutingInfo4AppResponse) baseOutDo;
                    // A missing data or module yields null instead of an exception, so a
                    // half-filled response is handled like a failure.
                    if (resp != null && resp.getData() != null && resp.getData().getModule() != null) {
                        String pageUrl = resp.getData().getModule().getPageUrl();
                        LogUtil.logDebug("RountingMtopService", "route pageUrl:" + pageUrl);
                        callback.onResult(pageUrl);
                    } else {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                } else {
                    // Reached when the result is not the routing response type, including a null
                    // result, so the caller still gets null.
                    if (callback != null) {
                        LogUtil.logDebug("RountingMtopService", "route pageUrl error");
                        callback.onResult(null);
                    }
                }

            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

                if (mtopResponse != null) {
                    LogUtil.logError("RountingMtopService", "route pageUrl error:" + mtopResponse.getRetCode() + " " + mtopResponse.getRetMsg());
                } else {
                    LogUtil.logError("RountingMtopService", "route pageUrl error");
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors are handled exactly like business errors: the code is logged if a
                // response is present, and null is reported.
                onError(i, mtopResponse, o);
            }
        })
            //3.step发起请求
            .startRequest(MtopTaobaoSebpHomepageGetHomePageRoutingInfo4AppResponse.class);
    }

}
