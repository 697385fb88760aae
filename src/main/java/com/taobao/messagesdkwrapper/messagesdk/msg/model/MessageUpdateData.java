package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A change to one message, handed to the native engine.
 */
@Keep
public class MessageUpdateData implements Serializable {
}
