/*
 * Reads local JS files by path, each form optionally scoped by app id. A file can be read as one
 * string, streamed synchronously, or streamed to a LoadJsCallback, and its existence can be
 * checked.
 */
package com.taobao.windmill.service;

public interface IWMLLoadLocalJsService {

    String getJsFileInSimpleHttpMode(String filePath, String appId);

    String getJsFileInSimpleHttpMode(String filePath);

    void getJsFileInStreamInAsync(String filePath, String appId, LoadJsCallback loadJsCallback);

    void getJsFileInStreamInAsync(String filePath, LoadJsCallback loadJsCallback);

    String getJsFileInStreamInSync(String filePath, String appId);

    String getJsFileInStreamInSync(String filePath);

    boolean isLocalJsFileExist(String filePath, String appId);

    boolean isLocalJsFileExist(String filePath);

    interface LoadJsCallback {
        void onResponse(String content);
    }
}
