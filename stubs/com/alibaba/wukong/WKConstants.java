// Stand-in for the DingTalk wukong IM SDK: its server environments.
package com.alibaba.wukong;

public class WKConstants {

    public enum Environment {
        ONLINE, PRERELEASE, DEBUG
    }
}
