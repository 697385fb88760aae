/*
 * Forwards kit log calls to TLog under a fixed module name, choosing the TLog method from the
 * numeric level. Callers must use the same numbering as the constants here, where INFO is 1 and
 * DEBUG is 2.
 */
package com.taobao.message.init.provider;

import com.taobao.message.kit.provider.LogProvider;
import com.taobao.tao.log.TLog;

public class TaoLogAdapter implements LogProvider {


    /**
     * Log Level.
     */
    private static final int VERBOSE = 0;
    private static final int INFO = 1;
    private static final int DEBUG = 2;
    private static final int WARN = 3;
    private static final int ERROR = 4;



    /**
     * Passed as the module argument on every call; subModule is forwarded as given.
     */
    private static final String MODULE = "MPMSGS.";

    @Override
    public void log(int logLevel,String subModule, String content) {
        // A level outside 0 to 4 matches no case, so the message is dropped.
        switch (logLevel){
            case VERBOSE:
            {
                TLog.logv(MODULE,subModule, content);
                break;
            }
            case INFO:
            {
                TLog.logi(MODULE,subModule, content);
                break;
            }
            case DEBUG:
            {
                TLog.logd(MODULE,subModule, content);
                break;
            }
            case WARN:
            {
                TLog.logw(MODULE,subModule, content);
                break;
            }
            case ERROR:
            {
                TLog.loge(MODULE,subModule, content);
                break;
            }
        }
    }
}
