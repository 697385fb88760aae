// Stand-in for the privacy-authorization SDK's null check, which logs its message.
package com.alibaba.wireless.aliprivacy.util;

import com.alibaba.wireless.aliprivacy.ApLog;

public class CheckUtil {

    /**
     * True (and logs the message) when the value is null.
     */
    public static boolean isNull(Object value, String message) {
        if (value == null) {
            ApLog.e("CheckUtil", message);
            return true;
        }
        return false;
    }
}
