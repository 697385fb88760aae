package com.alipay.mm.sdk.openapi.channel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Check sum of a message: MD5 of its content and the sending package, so the receiver can tell
 * that both arrived as sent.
 */
class MMessageUtil {

    static byte[] checkSum(String content, String packageName) {
        StringBuilder builder = new StringBuilder();
        if (content != null) {
            builder.append(content);
        }
        if (packageName != null) {
            builder.append(packageName);
        }
        try {
            return MessageDigest.getInstance("MD5").digest(builder.toString().getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
