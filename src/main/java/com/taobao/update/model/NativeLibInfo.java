package com.taobao.update.model;

import java.io.File;

/**
 * 一个要更新的 so 库: 下载地址, md5, 库路径, 以及下载到本地的文件
 */
public class NativeLibInfo {
    public String url;
    public String md5;
    public String path;
    public File localFile;
}
