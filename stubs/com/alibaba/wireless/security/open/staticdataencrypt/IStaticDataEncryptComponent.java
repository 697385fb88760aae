// Stand-in for the security guard SDK (open API): encrypts data with a key the caller names.
package com.alibaba.wireless.security.open.staticdataencrypt;

/**
 * Encrypts and decrypts data with a key named by the app key and an auth code.
 */
public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String key, String data, String authCode) throws com.alibaba.wireless.security.open.SecException;

    String staticSafeDecrypt(int mode, String key, String data, String authCode) throws com.alibaba.wireless.security.open.SecException;
}
