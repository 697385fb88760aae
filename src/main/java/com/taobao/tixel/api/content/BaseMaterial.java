package com.taobao.tixel.api.content;

/**
 * A downloaded material; its format number tells how the compositor reads it (2: MAI project).
 */
public abstract class BaseMaterial {
    public abstract int getMaterialFormat();
}
