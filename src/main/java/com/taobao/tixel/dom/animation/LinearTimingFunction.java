/*
 * Linear timing function, available only as the shared LINEAR instance because the constructor is
 * private.
 */
package com.taobao.tixel.dom.animation;

public final class LinearTimingFunction extends AbstractTimingFunction {

    public static final LinearTimingFunction LINEAR = new LinearTimingFunction();

    private LinearTimingFunction() {

    }
}
