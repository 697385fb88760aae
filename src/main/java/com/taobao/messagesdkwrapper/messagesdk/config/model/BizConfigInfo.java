package com.taobao.messagesdkwrapper.messagesdk.config.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The config of one business, as the native config manager gives it.
 */
@Keep
public class BizConfigInfo implements Serializable {
}
