/*
 * Forwards file downloads to the FileSyncProvider held by ConfigManager, passing the key,
 * identifier and listener through unchanged.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;

/**
 * 文件同步，仅提供下载和上传功能
 * 具体文件的类型不要在这里区分，由provider处理区分
 */
public class FileSync {

  public static void download(String key, String identifier, FileDownloadListener downloadListener){
    ConfigManager.getInstance().getFileSyncProvider().downloadFile(key, identifier, downloadListener);
  }

  //上传未实现
  public static void uploadFile(String path, FileUpdateListener updateListener){

  }

  //上传未实现
  public static void uploadFile(int imageType, String uri, FileUpdateListener updateListener){

  }

}
