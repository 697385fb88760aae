/*
 * Host logging hook with a per-level enabled check; the levels run from 0 (info) to 3 (error).
 */
package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

/**
 * 日志接口
 */
@Keep
public interface ILog {
    int LOG_LEVEL_INFO = 0;
    int LOG_LEVEL_TRAC = 1;
    int LOG_LEVEL_WARN = 2;
    int LOG_LEVEL_ERR  = 3;

    boolean isEnabled(int level);

    void    log(int level, String log);

}
