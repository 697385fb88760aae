package com.taobao.message.chat.component.expression.oldwangxin.olddb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Whether the provider's database columns are stored encrypted: this build has no encrypting
 * creator, so encryption is off and no encrypted column is recorded.
 */
public class DataEncryptUtils {

    private static final Map<String, List<String>> sEncryptedTableColumnInfo = new HashMap<String, List<String>>();

    private static boolean enableEncrypt;

    public static boolean isEnableEncrypt() {
        return enableEncrypt;
    }

    public static void setNoEncryptFlag() {
        sEncryptedTableColumnInfo.clear();
    }
}
