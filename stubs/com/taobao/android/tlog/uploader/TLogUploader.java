// Stand-in for the TLog file uploader, handed to TLogInitializer; there is no log server here.
package com.taobao.android.tlog.uploader;

/**
 * TLog日志文件的上传器：交给TLogInitializer，拉取日志时使用
 */
public class TLogUploader {
}
