/*
 * Re-encodes bytes by decoding them with oldEncoding and encoding the text with newEncoding; an
 * unsupported charset name logs the exception and returns null.
 */
package com.taobao.android.librace;

import android.support.annotation.Keep;

import java.io.UnsupportedEncodingException;

public class RaceUtil {
    @Keep
    public static byte[] conversionEncoding(byte[] data, String oldEncoding, String newEncoding){
        try {
            return new String(data, oldEncoding).getBytes(newEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
