package com.taobao.tcommon.log;

import java.util.Locale;

/**
 * 写日志工具
 */
public class FLog {
    // 日志处理接口
    private static FormatLog logger;

    /**
     * 确保Log实现一定被初始化
     */
    private static void ensureLogger() {
        // Any use of FLog creates the default logger on demand, so a logger never has to be set
        // before logging.
        if (logger == null) {
            logger = new DefaultFormatLog();
        }
    }

    /**
     * 输出错误
     *
     * @param tag    标签
     * @param format 格式信息
     * @param args   参数
     */
    public static void error(String tag, String format, Object... args) {
        ensureLogger();
        // Level 6 is the error gate; with the default minimum of 5 errors pass and info (4) and
        // debug (3) are dropped.
        if (logger.isLoggable(6)) {
            logger.e(tag, format, args);
        }
    }

    /**
     * 输出错误，始终以错误等级转交
     *
     * @param level 日志等级
     * @param tag   标签
     * @param error 错误
     */
    public static void errorWithLevel(int level, String tag, String error) {
        ensureLogger();
        if (logger.isLoggable(6)) {
            // The caller's level is ignored: the message is always handed on at level 6 and gated
            // as an error.
            logger.e(6, tag, error);
        }
    }

    /**
     * 输出信息
     *
     * @param tag    标签
     * @param format 格式信息
     * @param args   参数
     */
    public static void info(String tag, String format, Object... args) {
        ensureLogger();
        if (logger.isLoggable(4)) {
            logger.i(tag, format, args);
        }
    }

    /**
     * 输出警告
     *
     * @param tag    标签
     * @param format 格式信息
     * @param args   参数
     */
    public static void warn(String tag, String format, Object... args) {
        ensureLogger();
        if (logger.isLoggable(5)) {
            logger.w(tag, format, args);
        }
    }

    /**
     * 格式化大小，将给定的长整形数值转换为带单位的字符串
     *
     * @param length 长度
     * @return 返回给定长度对应的字符串
     */
    public static String formatSize(long length) {
        // Zero and negative sizes are returned as the bare number with no unit.
        if (length <= 0) {
            return String.valueOf(length);
        }
        float result = length;
        String suffix = "B";
        // Each step divides by 1024 once the value passes 900, so a unit shows at most 900 of
        // itself; 1000 bytes gives "0.98KB" and 900 bytes stays "900B".
        if (result > 900) {
            suffix = "KB";
            result = result / 1024;
        }
        if (result > 900) {
            suffix = "MB";
            result = result / 1024;
        }
        if (result > 900) {
            suffix = "GB";
            result = result / 1024;
        }
        if (result > 900) {
            suffix = "TB";
            result = result / 1024;
        }
        // PB is the largest unit; a larger value stays in PB and only the number grows.
        if (result > 900) {
            suffix = "PB";
            result = result / 1024;
        }
        String value;
        if (result < 1) {
            value = String.format(Locale.getDefault(), "%.2f", result);
        } else if (result < 10) {
            value = String.format(Locale.getDefault(), "%.2f", result);
        } else if (result < 100) {
            value = String.format(Locale.getDefault(), "%.2f", result);
        } else {
            value = String.format(Locale.getDefault(), "%.0f", result);
        }
        return value + suffix;
    }

    /**
     * 格式化输出格式
     *
     * @param format 格式字符串
     * @param args   参数
     * @return 返回格式化后的字符串
     */
    public static String formatMessage(String format, Object... args) {
        // The rewrite edits this char copy by char index, so it lines up with the format string.
        char[] data = format.toCharArray();
        int length = data.length;
        int index = 0;
        int arg = 0;
        while (true) {
            index = format.indexOf('%', index);
            // A '%' in the last position has no conversion letter after it and ends the scan.
            if (index < 0 || index >= length - 1) {
                break;
            }
            char code = format.charAt(++index);
            // Only a letter after '%' uses up an argument, so "%%" and flag or width specifiers do
            // not move the argument count.
            if (Character.isLetter(code)) {
                if (code == 'K' && arg < args.length) {
                    // A %K argument is replaced in the caller's array by its formatted size and
                    // the conversion becomes %s; the argument may be any boxed Number.
                    args[arg] = formatSize(((Number) args[arg]).longValue());
                    data[index] = 's';
                }
                arg++;
            }
        }
        return new String(data);
    }

    /**
     * 指定的日志等级是否允许输出日志
     *
     * @param level 日志等级
     * @return 返回该日志等级是否允许输出
     */
    public static boolean isLoggable(int level) {
        ensureLogger();
        return logger.isLoggable(level);
    }

    /**
     * 输出调试日志
     *
     * @param tag    标签
     * @param format 格式字符串
     * @param args   参数
     */
    public static void debug(String tag, String format, Object... args) {
        ensureLogger();
        if (logger.isLoggable(3)) {
            // 格式化信息
            String message = formatMessage(format, args);
            // The rewritten format is passed on together with the args array that formatMessage
            // changed in place.
            logger.d(tag, message, args);
        }
    }
}
