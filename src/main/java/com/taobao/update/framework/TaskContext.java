/*
 * Mutable result passed between processor steps: success starts true, a failure sets the error
 * code and message, and toString prints all four fields.
 */
package com.taobao.update.framework;

import android.content.Context;

public class TaskContext {
    public boolean success = true;
    public int errorCode;
    public String errorMsg;
    public Context context;
    @Override
    public String toString() {
        return "TaskContext{" +
                "success=" + success +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", context=" + context +
                '}';
    }
}
