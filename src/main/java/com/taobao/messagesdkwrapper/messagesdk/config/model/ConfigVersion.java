package com.taobao.messagesdkwrapper.messagesdk.config.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Version of one config namespace, as the native config manager compares them.
 */
@Keep
public class ConfigVersion implements Serializable {
}
