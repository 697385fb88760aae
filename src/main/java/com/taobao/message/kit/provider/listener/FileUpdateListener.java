/*
 * Callbacks for one upload: progress, then either the uploaded file's address or an error.
 */
package com.taobao.message.kit.provider.listener;

/**
 * 文件上传的进度和结果，onFinish 给出上传后的地址。
 */
public interface FileUpdateListener {

    void onProgress(int progress);

    void onFinish(String url);

    void onError(String errorCode, String errorMsg);
}
