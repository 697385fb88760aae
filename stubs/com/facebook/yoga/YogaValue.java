// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): a length and its unit.
package com.facebook.yoga;

public class YogaValue {
    public final float value;
    public final YogaUnit unit;

    public YogaValue(float value, YogaUnit unit) {
        this.value = value;
        this.unit = unit;
    }
}
