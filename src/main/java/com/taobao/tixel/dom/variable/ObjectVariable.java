/*
 * Variable holding one value of any type under a name, fixed at construction through the factory.
 */
package com.taobao.tixel.dom.variable;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ObjectVariable<T> extends Variable {
    private T value;

    private ObjectVariable(@Nullable String name, @NonNull T value) {
        super(name);
        this.value = value;
    }

    /**
     * A null value is stored as is, and getValue then returns null.
     */
    public static <T> ObjectVariable<T> of(@NonNull String name, @Nullable T value) {
        return new ObjectVariable<T>(name, value);
    }

    public T getValue() {
        return this.value;
    }
}
