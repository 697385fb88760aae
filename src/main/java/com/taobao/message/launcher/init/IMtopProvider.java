package com.taobao.message.launcher.init;

import com.taobao.messagesdkwrapper.messagesdk.host.IMtopProxy;

/**
 * Lets the host give the message engine its own mtop channel per account.
 */
public interface IMtopProvider {

    IMtopProxy getMtopProxy(String identifier, int accountType);
}
