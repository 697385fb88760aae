package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Who of the receivers of one message has read it, as the native engine reports it.
 */
@Keep
public class MessageReceiverDetail implements Serializable {
}
