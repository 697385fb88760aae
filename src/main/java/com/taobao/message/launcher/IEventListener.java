package com.taobao.message.launcher;

/**
 * The launcher's custom event listener (see com.taobao.message.init.IEventListener).
 */
public interface IEventListener extends com.taobao.message.init.IEventListener {
}
