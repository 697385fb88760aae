/*
 * Sends message kit log calls to TLog under one module prefix, choosing the TLog level method from
 * a numeric level.
 */
package com.taobao.message.launcher.provider;

import com.taobao.message.kit.provider.LogProvider;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.tao.log.TLog;

public class TaoLogAdapter implements LogProvider{
    private static final String MODULE = "MPMSGS.";
    public static boolean isPrivateTest ;
    public TaoLogAdapter () {
        // Static, so every instance shares one flag, read from shared preferences each time an
        // adapter is built and defaulting to false.
        isPrivateTest = SharedPreferencesUtil.getBooleanSharedPreference("msg_test_config_log", false);
    }
    @Override
    public void log(int logLevel, String tag, String msg) {
        // Level 0 maps to verbose, 1 to info, 2 to debug, 3 to warn and 4 to error. Any other
        // value writes nothing to TLog.
        switch (logLevel){
            case 0:
                TLog.logv(MODULE, tag, msg);
                break;
            case 1:
                TLog.logi(MODULE, tag, msg);
                break;
            case 2:
                TLog.logd(MODULE, tag, msg);
                break;
            case 3:
                TLog.logw(MODULE, tag, msg);
                break;
            case 4:
                TLog.loge(MODULE, tag, msg);
                break;
        }
        if (isPrivateTest) {
            String format = "Logvel:" + logLevel;
            String format2 = format + tag;
        }
    }
}
