// Stand-in for the security guard SDK's encryption component; returns null when the data cannot be processed.
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String key, String data);

    String staticSafeDecrypt(int mode, String key, String data);
}
