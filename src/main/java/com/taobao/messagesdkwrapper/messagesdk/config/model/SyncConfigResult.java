package com.taobao.messagesdkwrapper.messagesdk.config.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Result of a native config sync.
 */
@Keep
public class SyncConfigResult implements Serializable {
}
