package com.alibaba.mobileim.channel.service;

/**
 * Stand-in for the push side of the WangXin socket core, which hands the answers of the commands
 * that WxNetServiceProxy wraps on to the IM server's notice handlers. The socket core (InetIO) has
 * no server here and answers no call with success, so nothing arrives and there is nothing to hand
 * on.
 */
public class InetPush {

    private static final InetPush INSTANCE = new InetPush();

    public static InetPush getInstance() {
        return INSTANCE;
    }

    public void doAction(String userId, int bizType, int cmdid, byte[] data, long time) {
    }
}
