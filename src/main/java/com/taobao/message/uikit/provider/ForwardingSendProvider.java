package com.taobao.message.uikit.provider;

/**
 * What the host lets the forwarding page offer: choosing several chats at once, and starting a
 * new chat from the page.
 */
public interface ForwardingSendProvider {

    boolean isShowMultiChoose();

    boolean isShowCreateNewChat();
}
