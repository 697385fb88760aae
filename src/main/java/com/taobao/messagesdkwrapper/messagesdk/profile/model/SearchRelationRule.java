package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * What a native relation search looks for.
 */
@Keep
public class SearchRelationRule implements Serializable {
}
