package com.taobao.stable.probe.monitor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * An error entry kept in a TreeSet, where compareTo alone decides which entries count as
 * duplicates.
 */
public class TBMsgMonitorErrorInfo implements Comparable<TBMsgMonitorErrorInfo>{


    public TBMsgMonitorErrorInfo(int c){
        code = c;
    }

    public TBMsgMonitorErrorInfo(int c, String m){
        code = c;
        message = m;
    }

    /**
     * 错误码
     */
    public int code;

    /**
     * 额外信息 自定义
     */
    public  String message;

    @Override
    public int compareTo(@NonNull TBMsgMonitorErrorInfo o) {
        // Entries are ordered by code first, then by message.
        if(this.code != o.code){
            return this.code < o.code ? -1 : 1;
        }
        // Null and empty messages count as the same message, so repeated code-only errors
        // compare equal.
        String thisMessage = TextUtils.isEmpty(this.message) ? "" : this.message;
        String otherMessage = TextUtils.isEmpty(o.message) ? "" : o.message;
        return thisMessage.compareTo(otherMessage);
    }

    @NonNull
    @Override
    public String toString() {
        return this.message + " | " + this.code;
    }
}
