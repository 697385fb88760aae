package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A change to one relation, handed to the native engine.
 */
@Keep
public class RelationUpdateData implements Serializable {
}
