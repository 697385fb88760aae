/*
 * Error value for a failed package download or unzip: an integer code plus an optional message.
 * getMsg falls back to a localized default string chosen by the code.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.status;

import com.taobao.message.kit.util.Env;

import message.taobao.com.message_expression.R;

/**
 * 表情包下载、解压错误Code
 */
public class ExpressionPkgDownloadUnzipError {
    
/**
 * The array is indexed by the ERROR_ constants, so its order must match them, from 0 for
 * ERROR_NO_SDCARD to 3 for ERROR_OTHER. It is filled once, when the class initializes, from the
 * application's resources.
 */
private static final String[] msgs = new String[]{
    Env.getApplication().getString(R.string.download_error_sdcard_not_exist),
    Env.getApplication().getString(R.string.download_error),
    Env.getApplication().getString(R.string.hybrid_app_error_unzip),
    Env.getApplication().getString(R.string.hybrid_app_error_other)
};

public static final int ERROR_NO_SDCARD = 0;

public static final int ERROR_DOWNLOAD_ERROR = 1;

public static final int ERROR_UNZIP_ERROR = 2;

public static final int ERROR_OTHER = 3;



private int code;

private String msg;

public ExpressionPkgDownloadUnzipError(int code) {
    this.code = code;
}

public int getCode() {
    return code;
}

/**
 * Without a set message, a code outside 0 to 3 throws ArrayIndexOutOfBoundsException.
 */
public String getMsg() {
    if (msg != null) {
        return msg;
    } else {
        return msgs[code];
    }
}

public void setMsg(String msg) {
    this.msg = msg;
}

}
