package com.taobao.messagesdkwrapper.messagesdk.host.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A full-link trace point of the login path, reported by the native engine.
 */
@Keep
public class FullLinkLoginPoint implements Serializable {
}
