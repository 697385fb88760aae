/*
 * Log levels for the debug console, each tagged with a one-letter sign.
 */
package com.alibaba.poplayer.utils;

/**
 * 调试控制台的日志级别。
 */
public class ConsoleLogger {

    public enum Level {
        V('v'), D('d'), I('i'), W('w'), E('e');

        public final char sign;

        Level(char sign) {
            this.sign = sign;
        }

        /**
         * 按一个字母找级别，不认识的字母按 I。
         */
        public static Level find(char sign) {
            // Linear scan of the five levels; 'e' gives E, and an unknown letter such as 'x' gives
            // I.
            for (Level level : values()) {
                if (level.sign == sign) {
                    return level;
                }
            }
            return I;
        }
    }
}
