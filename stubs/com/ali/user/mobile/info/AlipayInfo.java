// Stand-in for the sign-in SDK (com.ali.user): the Alipay device id (apdid); there is no Alipay device SDK in this build, so it is null.
package com.ali.user.mobile.info;

/**
 * 支付宝设备标识（apdid）：本构建没有支付宝的设备SDK，取不到时为null
 */
public class AlipayInfo {
    private static final AlipayInfo INSTANCE = new AlipayInfo();

    private String apdid;
    private String apdidToken;

    public static AlipayInfo getInstance() {
        return INSTANCE;
    }

    public String getApdid() {
        return apdid;
    }

    public String getApdidToken() {
        return apdidToken;
    }
}
