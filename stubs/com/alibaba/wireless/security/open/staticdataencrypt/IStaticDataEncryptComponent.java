// Stand-in for the security guard SDK (open API): encrypts data with a key the caller names.
package com.alibaba.wireless.security.open.staticdataencrypt;

public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String key, String data);

    String staticSafeEncrypt(int mode, String key, String data, String authCode);

    String staticSafeDecrypt(int mode, String key, String data);

    String staticSafeDecrypt(int mode, String key, String data, String authCode);
}
