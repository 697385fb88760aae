// Stand-in for the DingTalk wukong IM SDK: keeps the server environment the SDK is set to.
package com.alibaba.wukong;

public class WKManager {

    private static volatile WKConstants.Environment sEnvironment = WKConstants.Environment.ONLINE;

    public static void setEnvironment(WKConstants.Environment environment) {
        sEnvironment = environment;
    }

    public static WKConstants.Environment getEnvironment() {
        return sEnvironment;
    }
}
