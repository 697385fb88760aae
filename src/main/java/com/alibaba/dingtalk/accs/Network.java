/*
 * Names the network kinds AndroidUtils.getNetworkType can return, NONE when offline.
 */
package com.alibaba.dingtalk.accs;

/**
 * Network kinds.
 */
public class Network {
    public enum Type {
        NONE,
        WIFI,
        MOBILE,
        OTHER
    }
}
