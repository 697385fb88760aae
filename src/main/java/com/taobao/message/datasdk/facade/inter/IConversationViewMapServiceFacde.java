package com.taobao.message.datasdk.facade.inter;

/**
 * The view map service of an account's conversations, shared by all its channels.
 */
public interface IConversationViewMapServiceFacde {
}
