/*
 * Configuration key that pairs a name with an int default and is built only through create.
 */
package com.taobao.tixel.configuration;

public class IntegerKey extends Key<Integer> {
    public final int value;

    private IntegerKey(String name, int value) {
        super(name);
        this.value = value;
    }

    public static IntegerKey create(String name, int value) {
        return new IntegerKey(name, value);
    }
}
