package com.taobao.tixel.configuration;

/**
 * A named configuration entry whose value is of type T.
 */
public abstract class Key<T> {
    public final String name;

    protected Key(String name) {
        this.name = name;
    }
}
