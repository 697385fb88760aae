package com.taobao.tao.util;

/**
 * 应用的常量. STORAGE_DIR: 旧版本在外部存储上放下载文件的目录名; 这个应用没有这样的目录, 为空
 */
public class Constants {

    public static final String STORAGE_DIR = "";
}
