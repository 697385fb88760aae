/*
 * Pushes this account's locally stored custom expressions to the server so they can roam between
 * devices. syncLocal reads every package for the account, picks the custom ones (shop id -1), and
 * uploads each expression whose image path is still a local file rather than a network URL. Each
 * successful upload replaces the expression's dynamic and preview paths with the returned remote
 * address. Those expressions are then written back through the expression DAL. The caller's
 * SyncCallback gets onSuccess, or error 1005 with LOCAL_CUSTOM_SYNC_ERROR once any upload has
 * flagged failure.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.transfer;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.Uploader;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionPkgMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.roam.IRoamServer;
import com.taobao.message.chat.component.expression.oldwangxin.roam.RoamCenter;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TransformRecorder {

    private static final String TAG = "RoamCenter";

    private static TransformRecorder instance = new TransformRecorder();
    /**
     * Package and expression data-access objects, created once in the constructor and shared by
     * every sync.
     */
    private ExpressionPkgMainDal expressionPkgMainDao;
    private ExpressionMainDal expressionMainDao;

    private TransformRecorder() {
        expressionPkgMainDao = new ExpressionPkgMainDal();
        expressionMainDao = new ExpressionMainDal();
    }

    public static TransformRecorder getInstance() {
        return instance;
    }

    /**
     * 处理本地自定义表情，上传图片
     */
    @WorkerThread
    public void syncLocal(final Account account, RoamCenter.SyncCallback syncCallback) {
        MessageLog.e(TAG, "syncServer() 开始本地数据同步");
        // A null callback is swapped for an empty one, so the rest of the method can report
        // results without null checks.
        final RoamCenter.SyncCallback callback = syncCallback == null ? new RoamCenter.EmptySyncCallback() : syncCallback;

        // Database read on the calling thread, which is why the method is marked as worker-thread
        // only.
        List<ExpressionPkg> originExpressionPkgs = expressionPkgMainDao.queryAllPackages(account.getIdentity());
        // An account with no packages counts as fully synced: success is reported and nothing is
        // written.
        if (originExpressionPkgs == null || originExpressionPkgs.isEmpty()) {
            callback.onSuccess();
            return;
        } else {
            // The failure flag and result list are final holders so the anonymous upload callbacks
            // can update them.
            final AtomicBoolean isUploadFail = new AtomicBoolean(false);
            final List<Expression> expressions = new ArrayList<>();
            // Both loops test the failure flag, so once one upload has failed no further packages
            // or expressions are started.
            for (int i = 0; i < originExpressionPkgs.size() && !isUploadFail.get(); i++) {
                ExpressionPkg expressionPkg = originExpressionPkgs.get(i);
                // Only packages with shop id -1 are handled here, and only if they hold at least
                // one expression; shop packages are synced elsewhere.
                if (expressionPkg != null && expressionPkg.getShopId() == -1L
                    && expressionPkg.expressionList != null && !expressionPkg.expressionList.isEmpty()) {
                    for (int j = 0; j < expressionPkg.expressionList.size() && !isUploadFail.get(); j++) {
                        final Expression expression = expressionPkg.expressionList.get(j);
                        // Expressions without an image path have nothing to upload and are
                        // skipped.
                        if (expression == null || TextUtils.isEmpty(expression.getDynamicPath())) {
                            continue;
                        }
                        String dynamicUrl = expression.getDynamicPath();

                        // Paths that are already http or https URLs count as uploaded and are
                        // skipped, and they are not added to the list saved below. Only local
                        // files go to the uploader.
                        if (!URLUtil.isNetworkUrl(dynamicUrl)) {
                            Uploader.getInstance()
                                    .upload(account, dynamicUrl, expression.getWidth(), expression.getHeight(), expression.getMineType(),
                                      new IWxCallback() {
                                          @Override
                                          public void onError(int s, String s1) {
                                              isUploadFail.set(true);
                                          }

                                          @Override
                                          public void onSuccess(Object... objects) {
                                              // The upload result arrives as a MessageItem whose
                                              // content is the remote address; an empty address is
                                              // treated as a failed upload.
                                              String content = ((MessageItem) objects[0]).getContent();
                                              if (TextUtils.isEmpty(content)) {
                                                  isUploadFail.set(true);
                                                  return;
                                              }

                                              // Both the animated and preview paths point at the
                                              // same uploaded file, so later syncs see a network
                                              // URL and skip it.
                                              expression.setDynamicPath(content);
                                              expression.setPreviewPath(content);
                                              expressions.add(expression);
                                          }

                                          @Override
                                          public void onProgress(int i) {
                                          }
                                      });
                        }
                    }
                }
            }

            // Saves the expressions collected by the upload callbacks, even when a failure was
            // flagged, so uploads that did succeed are kept.
            expressionMainDao.updateExpressionList(account.getIdentity(), expressions);
            // The result depends only on the flag: one failed or empty upload makes the whole sync
            // report error 1005.
            if (isUploadFail.get()) {
                callback.onError(1005, IRoamServer.MESSAGE.LOCAL_CUSTOM_SYNC_ERROR);
            } else {
                callback.onSuccess();
            }
        }
    }

}
