package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Result of a native message search.
 */
@Keep
public class SearchMessageResult implements Serializable {
}
