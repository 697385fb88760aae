package com.taobao.messagesdkwrapper.messagesdk.model.condition;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A query condition of the native store, made of condition items.
 */
@Keep
public class Condition implements Serializable {
}
