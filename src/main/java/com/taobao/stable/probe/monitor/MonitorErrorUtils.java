/*
 * Merges a set of error codes into one bit mask and returns it as a binary string.
 */
package com.taobao.stable.probe.monitor;

import java.util.Set;

public class MonitorErrorUtils {

    /**
     * 按位或 组合所有出错误码
     * @param errors 错误码合集
     */
    public static String combineErrorCodes(Set<Integer> errors) {
        if(errors == null || errors.size() == 0) {
            return "";
        }
        int result = 0;
        for (int error : errors) {
            result |= error;
        }
        // For example, codes {1, 4} OR to 5 and return "101"; null or empty input returns an empty
        // string.
        return Integer.toBinaryString(result);
    }
}
