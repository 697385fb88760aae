package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Where a paged relation list goes on; filled and read by the native engine.
 */
@Keep
public class RelationCursor implements Serializable {
}
