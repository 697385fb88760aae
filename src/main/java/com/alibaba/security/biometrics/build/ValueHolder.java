/*
 * Mutable int holder starting at 0 with plain accessors; setActive has no effect.
 */
package com.alibaba.security.biometrics.build;

public class ValueHolder {
    public int value = 0;

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setActive(boolean active) {
    }
}
