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
        // Differing entries always report 1, never -1, so the order in the set depends on
        // insertion and is not symmetric.
        if(this.code != o.code){
            return 1;
        }
        // An entry with an empty message never compares equal, so repeated code-only errors all
        // stay in the set.
        if(TextUtils.isEmpty(this.message) || TextUtils.isEmpty(o.message)){
            return 1;
        }
        if(!this.message.equals(o.message)){
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return this.message + " | " + this.code;
    }
}
