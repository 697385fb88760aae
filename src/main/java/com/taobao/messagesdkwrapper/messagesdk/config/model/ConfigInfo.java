package com.taobao.messagesdkwrapper.messagesdk.config.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One config entry that the native config manager syncs.
 */
@Keep
public class ConfigInfo implements Serializable {
}
