/*
 * Turns numeric launch failure reasons into short text for logs, and picks the per-process-type
 * reason code for bind timeout, bind failure and short life. Type 1 gets the GPU codes and every
 * other type gets the Render codes, so the three helpers yield codes that describe prints by name.
 */
package com.uc.process;

/**
 * 启动失败原因
 */
public interface LaunchFailure {
    /**
     * 失败原因描述
     */
    final class LaunchFailureReasons {
        /**
         * 获取描述
         */
        public static String describe(final int reason) {
            // Case order has no effect; each known reason maps to a fixed string, e.g.
            // describe(12) returns "Render bind timeout" and describe(46) returns "fallback(app)".
            switch (reason) {
                case 0:
                    return "app";
                case 1:
                    return "pref";
                case 2:
                    return "fallback";
                case 8:
                    return "disabled";
                case 101:
                    return "build";
                case 3:
                    return "metadata invalid";
                case 20:
                    return "calc multi mode failed";
                case 7:
                    return "invalid mode";
                case 4:
                    return "core file not exists";
                case 12:
                    return "Render bind timeout";
                case 13:
                    return "Render bind failed";
                case 14:
                    return "Render short life";
                case 15:
                    return "GPU bind timeout";
                case 16:
                    return "GPU bind failed";
                case 17:
                    return "GPU short life";
                case 6:
                    return "warm up";
                case 11:
                    return "multi open env";
                case 21:
                    return "android < 5.0";
                case 40:
                    return "test force";
                case 39:
                    return "debug";
                case 27:
                    return "Q && linux >= 3.4.13";
                case 28:
                    return "MTK && 10";
                case 26:
                    return "360 sandbox";
                case 18:
                    return "mali gpu";
                case 48:
                    return "low end device";
                case 45:
                    return "software rendering";
                case 46:
                    return "fallback(app)";
                case 23:
                    return "libart.so not exists";
                case 24:
                    return "svc file not exists";
                case 25:
                    return "svc file in tmp dir";
                case 10:
                    return "retry";
                case 52:
                    return "bind timeout";
                case 59:
                    return "bind failed";
                case 53:
                    return "bindToCaller failure";
                case 54:
                    return "preSetup failure";
                case 41:
                    return "try again";
                case 38:
                    return "in sub process";

                default:
                    // Unlisted reasons fall back to their decimal text, so describe(99) returns
                    // "99" and never null.
                    return Integer.toString(reason);
            }
        }

        public static int getBindTimeoutCode(final int type) {
            // Type 1 yields 15 ("GPU bind timeout"); any other type, including 0 and -2, yields 12
            // ("Render bind timeout").
            return type == 1 ? 15 : 12;
        }

        public static int getBindFailCode(final int type) {
            // Same split: 1 gives 16 and anything else 13, matching the GPU and Render bind-failed
            // texts.
            return type == 1 ? 16 : 13;
        }

        public static int getShortLifeCode(final int type) {
            // 1 gives 17 and others 14, the two short-life reasons.
            return type == 1 ? 17 : 14;
        }
    }
}
