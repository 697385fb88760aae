package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Where a message stands: its conversation and code, for a native lookup.
 */
@Keep
public class MsgLocate implements Serializable {
}
