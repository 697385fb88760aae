package com.taobao.taopai.material.request.materialfile;

/**
 * 资源文件（一般为文件夹）下载的回调接口
 */
public interface IMaterialFileListener {
    //下载成功
    void onSuccess(String type, String path);

    //下载失败
    void onFail(String type, String path, String msg);

    //下载进度
    void onProgress(String type, int progress);
}
