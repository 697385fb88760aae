/*
 * Tells the app's view a download's progress, finished file path or error text.
 */
package com.taobao.update.adapter;

/**
 * 下载进度的界面提示: 进度、完成、失败
 */
public interface UINotify {

    void notifyDownloadProgress(int progress);

    void notifyDownloadFinish(String apkPath);

    void notifyDownloadError(String error);
}
