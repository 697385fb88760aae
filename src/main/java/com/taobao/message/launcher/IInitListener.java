package com.taobao.message.launcher;

/**
 * The launcher's init listener: the init callbacks of com.taobao.message.init.IInitListener, with the
 * status set per account identifier as a string ("-1" none, "1" no-login identity, "2" logged in).
 */
public interface IInitListener extends com.taobao.message.init.IInitListener {

    void setInitStatus(String identifier, String status);
}
