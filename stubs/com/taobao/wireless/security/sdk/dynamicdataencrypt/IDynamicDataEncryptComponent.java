// Stand-in for the security guard SDK's device-bound encryption component; returns null when the data cannot be processed.
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

public interface IDynamicDataEncryptComponent {
    String dynamicEncrypt(String data);

    String dynamicDecrypt(String data);
}
