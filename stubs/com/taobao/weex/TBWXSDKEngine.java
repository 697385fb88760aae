// Stand-in for the shopping app's weex SDK starter: the stand-in weex host has no JS framework to start (see WXEnvironment), so there is nothing to do.
package com.taobao.weex;

public class TBWXSDKEngine {

    public static void initSDKEngine() {
    }
}
