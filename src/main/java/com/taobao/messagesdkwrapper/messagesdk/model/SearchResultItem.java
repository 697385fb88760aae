package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One hit of a native search, holding the found item.
 */
@Keep
public class SearchResultItem<T> implements Serializable {
}
