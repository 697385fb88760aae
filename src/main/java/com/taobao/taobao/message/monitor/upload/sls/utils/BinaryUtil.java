/*
 * Encodes bytes as Base64 text; Base64.DEFAULT wraps long output with line breaks.
 */
package com.taobao.taobao.message.monitor.upload.sls.utils;

import android.util.Base64;

public class BinaryUtil {
    public static String toBase64(byte[] buf) {
        String base64Str;
        base64Str = new String(Base64.encode(buf, Base64.DEFAULT));
        return base64Str;
    }
}
