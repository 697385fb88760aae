// Stand-in for the security SDK's string helper: decode() reads the Base64 that the config carries.
package com.alibaba.security.common.utils;

import android.util.Base64;

public class StringUtils {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
