package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A relation found by a native search.
 */
@Keep
public class SearchRelation implements Serializable {
}
