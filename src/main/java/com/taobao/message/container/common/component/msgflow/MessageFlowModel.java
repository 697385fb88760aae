package com.taobao.message.container.common.component.msgflow;

/**
 * The model of the message flow component; its presenter holds it.
 */
public class MessageFlowModel {
}
