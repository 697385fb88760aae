/*
 * Builds a text call stack by throwing and catching a RuntimeException and reading its stack
 * trace. Frames are joined with "\r\n" until an index limit or a stop frame. An empty string is
 * returned only if no trace array is available.
 */
package com.taobao.message.kit.util;

public class AnalyzeUtil {


    public static String getCallStack(int deeper, String ignorePackageName) {
        try {
            throw new RuntimeException("yes");
        } catch (RuntimeException r) {
            StackTraceElement[] stackTraceElements = r.getStackTrace();
            if (stackTraceElements != null) {
                StringBuilder sb = new StringBuilder();
                // Index 0 is this method's own frame, so deeper 1 starts at the caller and deeper
                // 2 also skips the caller. Collection stops at the first frame whose class name
                // contains ignorePackageName; frames below it are not skipped but dropped. deeper
                // must be at least 0, or indexing throws.
                for (int i = deeper; i < stackTraceElements.length && (ignorePackageName == null || !stackTraceElements[i].getClassName().contains(ignorePackageName)); ++i) {
                    sb.append(stackTraceElements[i]).append("\r\n");
                }
                return sb.toString();
            }
        }
        return "";
    }

    public static String getDefaultCallStack() {
        try {
            throw new RuntimeException("yes");
        } catch (RuntimeException r) {
            StackTraceElement[] stackTraceElements = r.getStackTrace();
            if (stackTraceElements != null) {
                StringBuilder sb = new StringBuilder();
                // Starts at 1 to leave out this method's own frame, and ends at the first frame
                // from a class whose name contains "android.".
                for (int i = 1; i < stackTraceElements.length && (!stackTraceElements[i].getClassName().contains("android.")); ++i) {
                    sb.append(stackTraceElements[i]).append("\r\n");
                }
                return sb.toString();
            }
        }
        return "";
    }
}
