/*
 * Turns a throwable's printed stack trace into a string; null gives "".
 */
package com.taobao.windmill;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log text helpers for the container's code.
 */
public class LogUtils {

    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // printStackTrace writes the cause chain as well, so nested causes appear in the text.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
