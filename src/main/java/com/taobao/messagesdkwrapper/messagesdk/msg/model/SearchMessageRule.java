package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * What a native message search looks for.
 */
@Keep
public class SearchMessageRule implements Serializable {
}
