/*
 * Syncs one shop expression package to this device in two asynchronous stages. insert first runs
 * the package-detail use case. Only if that succeeds, and the detail belongs to the same account,
 * does it start the download-and-unzip use case for the package returned in the response. A
 * failure at either stage reaches the caller's SyncCallback as error 1006 with
 * LOCAL_SHOP_SYNC_ERROR, and full success reaches it as onSuccess. SimpleUseCaseCallback gives
 * no-op handlers for the other use-case events, so each stage only overrides onSuccess and
 * onError.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.transfer;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressiondetail.GetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.roam.IRoamServer;
import com.taobao.message.chat.component.expression.oldwangxin.roam.RoamCenter;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.kit.util.Env;

public class ShopExpressionProxy {

    private static final String TAG = "RoamCenter";

    /**
     * Eagerly created single instance; the class keeps no per-call state, so concurrent insert
     * calls share nothing but this object.
     */
    private static ShopExpressionProxy instance = new ShopExpressionProxy();

    private ShopExpressionProxy() {

    }

    public static ShopExpressionProxy getInstance() {
        return instance;
    }

    public void insert(final Account account, ExpressionPkg expressionPkg, RoamCenter.SyncCallback syncCallback) {
        // The package is identified by its shop id turned into text, so a shop id of 123 is
        // requested as package id "123"; the same string labels every log line of this call.
        final String sExpressionPkgId = String.valueOf(expressionPkg.getShopId());
        GetExpressionPkgDetail.RequestValues request = new GetExpressionPkgDetail.RequestValues(false, account, sExpressionPkgId);
        request.setAccount(account);
        request.setExpressionPkgId(sExpressionPkgId);
        // Captured as a final local so both nested anonymous callbacks can reach it; it may be
        // null, which is why every use checks first.
        final RoamCenter.SyncCallback callback = syncCallback;
        WxLog.e(TAG, "ShopExpressionProxy insert pid=" + sExpressionPkgId);

        // Stage one: fetch the package detail; nothing is downloaded until this reports success.
        Injection.provideUseCaseHandler().execute(Injection.provideGetExpressionPkgDetail(Env.getApplication()), request, 3, new SimpleUseCaseCallback<GetExpressionPkgDetail.ResponseValue>() {
            @Override
            public void onSuccess(GetExpressionPkgDetail.ResponseValue responseValue) {
                ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail = responseValue.getExpressionPkgDetail();


                // If the detail was fetched for a different user than the account's lid, the
                // method returns here without calling the callback at all, so the caller hears
                // neither success nor error.
                if (!account.getLid().equals(responseGetExpressionPkgDetail.userId)) {
                    return;
                }
                // This local shadows the method parameter: the package actually downloaded is the
                // one from the server response, not the one passed in.
                ExpressionPkg expressionPkg = responseGetExpressionPkgDetail.expressionPkg;
                DownloadUnzipExpressionPkg.RequestValues request2 = new DownloadUnzipExpressionPkg.RequestValues(account, expressionPkg);
                DownloadUnzipExpressionPkg downloadUnzipExpressionPkg = Injection.provideDownloadUnzipExpressionPkg(Env.getApplication());
                // Stage two: download and unzip the package, reporting the final result to the
                // caller.
                UseCaseHandler.getInstance().execute(downloadUnzipExpressionPkg, request2, 3,
                                                     new SimpleUseCaseCallback<DownloadUnzipExpressionPkg.ResponseValue>() {
                                                         @Override
                                                         public void onError(DownloadUnzipExpressionPkg.ResponseValue errorResult) {
                                                             WxLog.e(TAG, "ShopExpressionProxy insert fail pid=" + sExpressionPkgId);
                                                             if (null != callback) {
                                                                 // Both stages report the same code and message, so a
                                                                 // caller cannot tell from the callback whether the
                                                                 // detail fetch or the download failed.
                                                                 callback.onError(1006, IRoamServer.MESSAGE.LOCAL_SHOP_SYNC_ERROR);
                                                             }

                                                         }

                                                         @Override
                                                         public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue successResult) {
                                                             WxLog.e(TAG, "ShopExpressionProxy insert success pid=" + sExpressionPkgId);
                                                             if (null != callback) {
                                                                 callback.onSuccess();
                                                             }
                                                         }
                                                     });

            }

            @Override
            public void onError(GetExpressionPkgDetail.ResponseValue errorResult) {
                WxLog.e(TAG, "ShopExpressionProxy insert fail pid=" + sExpressionPkgId);
                if (null != callback) {
                    callback.onError(1006, IRoamServer.MESSAGE.LOCAL_SHOP_SYNC_ERROR);
                }
            }
        });
    }

    /**
     * Base for use-case callbacks that only care about the final result: waiting, progress, pause
     * and cancel events are ignored, leaving subclasses to implement onSuccess and onError.
     */
    public static abstract class SimpleUseCaseCallback<T> implements UseCase.UseCaseCallback<T> {
        @Override
        public void onWaiting(T waitingResult) {
        }

        @Override
        public void onProgress(T progressResult) {
        }

        @Override
        public void onPaused(T pauseResult) {
        }

        @Override
        public void onCancel(T cancelResult) {
        }
    }
}
