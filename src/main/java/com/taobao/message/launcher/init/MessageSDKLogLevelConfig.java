package com.taobao.message.launcher.init;

import com.taobao.message.kit.util.Env;

/**
 * Which of the message engine's logs reach the app log: all of them in a debug build, errors only
 * otherwise.
 */
public class MessageSDKLogLevelConfig {

    public static final int LOG_LEVEL_ALL_ENABLE = 0;
    public static final int LOG_LEVEL_ERROR = 1;

    public static int getLogLevel() {
        return Env.isDebug() ? LOG_LEVEL_ALL_ENABLE : LOG_LEVEL_ERROR;
    }
}
