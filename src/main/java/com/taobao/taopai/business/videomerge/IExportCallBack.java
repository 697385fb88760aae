package com.taobao.taopai.business.videomerge;

/**
 * Export ends with either onError or onComplete; onProgress may be called many times before that.
 */
public interface IExportCallBack {
    /**
     * 导出过程中异常错误
     */
    void onError(Exception e);

    /**
     * 导出完成
     *
     * @param filePath
     */
    void onComplete(String filePath);

    /**
     * 导出进度
     *
     * @param percentage
     */
    void onProgress(float percentage);
}
