package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Which messages of a conversation a native list call returns.
 */
@Keep
public class MessageFilter implements Serializable {
}
