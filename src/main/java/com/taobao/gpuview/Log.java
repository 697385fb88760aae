package com.taobao.gpuview;

public final class Log {
    /**
     * 打印一个 4X4 的矩阵
     * @param values 4X4 矩阵元素值
     */
    public static void logMatrix(float[] values) {
        warn("-------------------------");
        // Each row prints four entries of the 16-element array in storage order, so index 0 to 3
        // make the first printed row.
        warn("", clampNearZero(values[0]), clampNearZero(values[1]), clampNearZero(values[2]), clampNearZero(values[3]));
        warn("", clampNearZero(values[4]), clampNearZero(values[5]), clampNearZero(values[6]), clampNearZero(values[7]));
        warn("", clampNearZero(values[8]), clampNearZero(values[9]), clampNearZero(values[10]), clampNearZero(values[11]));
        warn("", clampNearZero(values[12]), clampNearZero(values[13]), clampNearZero(values[14]), clampNearZero(values[15]));
        warn("-------------------------");
    }

    /**
     * 信息日志
     * @param title log message
     * @param values log arguments
     * @param <T> argument type
     */
    public static <T> void info(String title, T... values) {
        // The joined string is built and then dropped, so none of these levels writes anything
        // out.
        join(title, values);
    }

    /**
     * 调试日志
     * @param title log message
     * @param values log arguments
     * @param <T> argument type
     */
    public static <T> void debug(String title, T... values) {
        join(title, values);
    }

    /**
     * 警告日志
     * @param title log message
     * @param values log arguments
     * @param <T> argument type
     */
    public static <T> void warn(String title, T... values) {
        join(title, values);
    }

    /**
     * 错误日志
     * @param title log message
     * @param values log arguments
     * @param <T> argument type
     */
    public static <T> void error(String title, T... values) {
        join(title, values);
    }

    private static float clampNearZero(float value) {
        // Values whose magnitude is under 0.0001 print as 0, so -0.00003 shows as 0 while 0.0002
        // is kept.
        return Math.abs(value) < 0.0001 ? 0 : value;
    }

    private static <T> String join(String title, T... values) {
        // With a null varargs array the title comes back on its own, without the ": " suffix.
        if (values == null) {
            return title;
        }
        // For example, title "m" with values 1 and 2 gives "m: 1,2", and there is no trailing
        // comma.
        StringBuilder builder = new StringBuilder(title + ": ");
        int length = values.length;
        for (int i = 0; i < length; ++i) {
            builder.append(values[i]);
            if (i < length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }
}
