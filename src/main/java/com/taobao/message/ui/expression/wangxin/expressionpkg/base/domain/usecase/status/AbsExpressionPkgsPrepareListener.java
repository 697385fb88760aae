/*
 * Abstract callback for one expression package's download and unzip, with one hook for each state:
 * waiting, downloading with progress, paused, error, complete and cancel. At construction each
 * instance records whether it was created on the main looper, and the controller uses that to
 * choose which delivery path reaches it.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.status;

import android.os.Looper;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

/**
 * 下载解压缩监听器
 */
public abstract class AbsExpressionPkgsPrepareListener {
    private boolean mainThread = false;
    public AbsExpressionPkgsPrepareListener() {
        // A thread with no looper gets null from myLooper(), so a listener built there counts as a
        // background listener.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainThread = true;
        }
    }
    boolean isMainThread() {
        return mainThread;
    }
    protected abstract void onCancel(ExpressionPkg erpkg);
    protected abstract void onComplete(ExpressionPkg erpkg);
    protected abstract void onDownloading(ExpressionPkg erpkg, int progress);
    protected abstract void onError(ExpressionPkg erpkg, ExpressionPkgDownloadUnzipError code);
    protected abstract void onPaused(ExpressionPkg erpkg);
    protected abstract void onWaiting(ExpressionPkg erpkg);
}
