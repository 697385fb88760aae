/*
 * Configuration key that pairs a name with a fixed boolean default and is built only through
 * create.
 */
package com.taobao.tixel.configuration;

public class BooleanKey extends Key<Boolean> {

    public final boolean value;

    private BooleanKey(String name, boolean value) {
        super(name);
        this.value = value;
    }

    public static BooleanKey create(String name, boolean value) {
        return new BooleanKey(name, value);
    }
}
