/*
 * Holds one process-wide flag. setEncrypt and setEncryptEnabled both write it, and volatile makes
 * the write visible to other threads.
 */
package com.taobao.share.taopassword.genpassword.encrypt;

/**
 * 请求口令时链接是否加密 (每次请求前设置)
 */
public class TPShareURLEncryptConfig {

    private static volatile boolean encrypt;

    public static void setEncrypt(boolean encrypt) {
        TPShareURLEncryptConfig.encrypt = encrypt;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encrypt = enabled;
    }
}
