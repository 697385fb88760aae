// Stand-in for the remote-log file uploader: there is no log server in this build, so the request is only written to android.util.Log.
package com.taobao.tlog.adapter;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TLogFileUploader {
    public static void uploadLogFile(Context context, String type, String bizCode, Map<String, String> params) {
        Log.i("TLogFileUploader", "log upload asked (" + type + ", " + bizCode + ") " + params + ": no log server");
    }
}
