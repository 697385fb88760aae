/*
 * Extension point for file transfer. It uploads a local file of a given FileSyncProvider upload
 * type and downloads a URL to a local path; each call reports through its own listener and takes a
 * free-form ext map.
 */
package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;

import java.util.Map;

public interface IFileSyncOpenPoint extends IBaseSdkPoint{
    void uploadFile(FileSyncProvider.FileUploadType fileUploadType, String localPath, FileUpdateListener listener, Map<String, Object> ext);
    void downloadFile(String urlString, String localPathName, FileDownloadListener listener, Map<String, Object> ext);

}
