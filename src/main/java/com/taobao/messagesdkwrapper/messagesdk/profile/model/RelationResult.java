package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One page of relations from the native engine.
 */
@Keep
public class RelationResult implements Serializable {
}
