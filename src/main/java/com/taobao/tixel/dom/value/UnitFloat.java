/*
 * Mutable float value paired with an int type tag, both public.
 */
package com.taobao.tixel.dom.value;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class UnitFloat implements Serializable {
    public int type = 0;
    public float value;

    /**
     * Copies both fields from other, or resets both to 0 when other is null.
     */
    public void set(@Nullable UnitFloat other) {
        if (null == other) {
            this.value = 0;
            this.type = 0;
        }
        else {
            this.value = other.value;
            this.type = other.type;
        }
    }
}
