/*
 * Holds the integer chain ids used by execute and node registration.
 */
package com.taobao.message.datasdk.kit.chain;

public class NodeChainConstant {
    /**
     * 发消息
     */
    public static final int SEND_MESSAGE_CHAIN = 1;
}
