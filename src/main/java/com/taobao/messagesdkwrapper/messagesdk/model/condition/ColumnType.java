package com.taobao.messagesdkwrapper.messagesdk.model.condition;

import android.support.annotation.Keep;

/**
 * Type of an extra table column, as the native store numbers it.
 */
@Keep
public enum ColumnType {
    TEXT(0);

    private int value;

    private ColumnType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
