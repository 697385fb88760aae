package com.taobao.messagesdkwrapper.messagesdk.group.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * What a new group is created with, handed to the native engine.
 */
@Keep
public class GroupCreateInfo implements Serializable {
}
