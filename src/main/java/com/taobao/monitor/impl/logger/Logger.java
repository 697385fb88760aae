/*
 * Holds a static enabled flag that gates message building in the debug and log methods and decides
 * whether rethrow throws; logAlways builds its message regardless, and all three share joinArgs
 * for formatting.
 */
package com.taobao.monitor.impl.logger;

public class Logger {

    public static void setEnabled(boolean enabled){
        isEnabled = enabled;
    }

    private static boolean isEnabled;

    public static void logAlways(String tag, Object... args){
        String message = tag + ":" + joinArgs(args);
    }

    public static void logDebug(String tag, Object... args){
        if (isEnabled){
            String message = tag + ":" + joinArgs(args);
        }
    }

    public static void log(String tag, Object... args){
        if (isEnabled) {
            String message = tag + ":" + joinArgs(args);
        }
    }

    /**
     * Throws only while enabled; with the flag off the throwable is dropped and the caller simply
     * continues.
     */
    public static void rethrow(Throwable throwable){
        if (isEnabled){
            throw new RuntimeException(throwable);
        }
    }

    /**
     * Skips null arguments and prefixes each remaining one with an arrow, so ("a", null, 2) yields
     * "->a->2"; a null array gives an empty string.
     */
    private static String joinArgs(Object... args){
        if (null != args){
            StringBuilder stringBuffer = new StringBuilder();
            for (Object arg : args) {
                if (null != arg){
                    stringBuffer.append("->")
                            .append(arg.toString());
                }
            }
            return stringBuffer.toString();
        }

        return "";
    }

}
