/*
 * Names process type codes for logs: -2 is Browser, 0 is Render, 1 is GPU, and any other value
 * returns "unknown".
 */
package com.uc.process;

/**
 * 进程类型
 */
public interface ProcessType {
    /**
     * 进程名称
     */
    final class ProcessTypeNames {
        public static String describe(final int type) {
            String name;
            switch (type) {
                case -2:
                    name = "Browser";
                    break;

                case 0:
                    name = "Render";
                    break;

                case 1:
                    name = "GPU";
                    break;

                // Covers every other int, so callers such as ServiceSetting's log tag builder
                // always get non-null text.
                default:
                    name = "unknown";
                    break;
            }

            return name;
        }
    }
}
