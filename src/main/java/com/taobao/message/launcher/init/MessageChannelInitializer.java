package com.taobao.message.launcher.init;

/**
 * Starts and stops one message channel (im_cc, im_bc, imba, im_dingtalk) of an account.
 */
public interface MessageChannelInitializer {

    void initService();

    void startReceiveMessage();

    void unInit();
}
