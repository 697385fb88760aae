package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Receive state of one message for its receivers, as the native engine reports it.
 */
@Keep
public class MessageReceiverState implements Serializable {
}
