package com.taobao.taopai.scene.drawing;

/**
 * Key frames of one property (key) of a drawing: the values at the given times, both arrays of the
 * same length.
 */
public class Animation {

    public String key;

    public float[] time;

    public float[] value;

    public <R> R accept(AnimationVisitor<R> visitor) {
        return visitor.visit(this);
    }
}
