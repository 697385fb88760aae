/*
 * Callbacks for one download: progress updates, then either the local path of the finished file or
 * an error.
 */
package com.taobao.message.kit.provider.listener;

/**
 * 文件下载的进度和结果，onFinish 给出本地路径。
 */
public interface FileDownloadListener {

    void onProgress(int progress);

    void onFinish(String path);

    void onError(String errorCode, String errorMsg);
}
