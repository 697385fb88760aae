/*
 * Writes kit log messages to Android logcat, prefixing each tag with MPMSGS. and picking the
 * logcat priority from the level: 0 verbose, 1 info, 2 debug, 3 warn, 4 error.
 */
package com.taobao.message.init.provider;

import android.util.Log;

import com.taobao.message.kit.provider.LogProvider;

public class LogcatAdapter implements LogProvider {
    private static final String MODULE = "MPMSGS.";

    public LogcatAdapter() {
    }

    @Override
    public void log(int level, String tag, String msg) {
        // A level outside 0 to 4 matches no case, so that message is not logged.
        switch(level) {
            case 0:
                Log.v(new StringBuilder().append("MPMSGS.").append(tag).toString(), msg);
                break;
            case 1:
                Log.i(new StringBuilder().append("MPMSGS.").append(tag).toString(), msg);
                break;
            case 2:
                Log.d(new StringBuilder().append("MPMSGS.").append(tag).toString(), msg);
                break;
            case 3:
                Log.w(new StringBuilder().append("MPMSGS.").append(tag).toString(), msg);
                break;
            case 4:
                Log.e(new StringBuilder().append("MPMSGS.").append(tag).toString(), msg);
        }

    }
}
