/*
 * String configuration key; create, the only public way to build one, always leaves the default
 * value null.
 */
package com.taobao.tixel.configuration;

import android.support.annotation.Nullable;

public class StringKey extends Key<String> {

    @Nullable
    public final String value;

    private StringKey(String name, @Nullable String value) {
        super(name);
        this.value = value;
    }

    public static StringKey create(String name) {
        return new StringKey(name, null);
    }
}
