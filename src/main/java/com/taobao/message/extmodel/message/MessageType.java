package com.taobao.message.extmodel.message;

/**
 * The kind of a forwarded message, as MessageForwardMediator's send methods take it.
 */
public enum MessageType {
}
