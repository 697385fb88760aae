/*
 * Prints debug output to standard output only while StableProbeConfig.enabled is true. Each
 * message is framed by begin and end banner lines. The body goes through printChunked, which
 * splits it into lines of at most 2000 characters. createException only builds a tagged Exception;
 * it neither prints nor throws it.
 */
package com.taobao.stable.probe.sdk.log;

import com.alibaba.fastjson.JSON;
import com.taobao.stable.probe.sdk.core.StableProbeConfig;

public class StableProbeLog {


    /**
     * 以JSON格式打印对象
     */
    public static void printJson(String name, Object o) {
        if (StableProbeConfig.enabled) {
            System.out.println("StableProbeLink ---> begin  =============================================================  ");
            // The name is joined straight to the JSON text with no separator, so callers must
            // include their own delimiter.
            printChunked("StableProbeLink", name+JSON.toJSONString(o), 2000);
            System.out.println("StableProbeLink ---> end  =============================================================  ");
        }
    }


    public static void printLog(String msg) {
        if (StableProbeConfig.enabled) {
            System.out.println("StableProbeLink ---> begin  =============================================================  ");
            printChunked("StableProbeLink", msg, 2000);
            System.out.println("StableProbeLink ---> end  =============================================================  ");
        }
    }

    public static Exception createException(String string) {
        return new Exception("StableProbeException | " + string);
    }

    /**
     * Recursion peels off one chunk per call. For example, a 4500-character message with length
     * 2000 prints characters 0–2000, then recurses on the remaining 2500, which prints 2000 more
     * and then the last 500.
     */
    private static void printChunked(String key, String msg, int length) {
        if (msg.length() > length) {
            String firstChunk = msg.substring(0, length);
            System.out.println(key + " --->  " + firstChunk);
            // A remainder of exactly length characters is printed directly rather than recursing,
            // because it already fits on one line.
            if (msg.length() - length > length) {
                printChunked(key, msg.substring(length, msg.length()), length);
            } else {
                String remainder = msg.substring(length, msg.length());
                System.out.println(key + " --->  " + remainder);
            }
        } else {
            System.out.println(key + " --->  " + msg);
        }
    }

}
