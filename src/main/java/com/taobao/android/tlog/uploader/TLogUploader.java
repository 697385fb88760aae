package com.taobao.android.tlog.uploader;

/**
 * TLog日志文件的上传器：交给TLogInitializer，拉取日志时使用
 */
public class TLogUploader {
}
