package com.taobao.message.wangxin.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of the WangXin links: decodes a Base64 nick into its UTF-8 text.
 */
public class Base64 {

    public static String decode2Str(byte[] base64Data) {
        return new String(android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
