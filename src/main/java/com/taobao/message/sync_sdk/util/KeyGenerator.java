/*
 * Static helper that joins its parts with underscores, appending each part through
 * StringBuilder.append.
 */
package com.taobao.message.sync_sdk.util;

/**
 * 由命名空间、账号类型、账号、同步数据类型等拼出缓存与持久化用的 key，例如 (1, 3, "42") 得到 "1_3_42"
 */
public class KeyGenerator {

    public static String generate(Object... parts) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                key.append('_');
            }
            // A null part is appended as the text null.
            key.append(parts[i]);
        }
        return key.toString();
    }
}
