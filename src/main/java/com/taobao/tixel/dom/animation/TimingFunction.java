/*
 * Marker type for animation timing functions; it declares no methods.
 */
package com.taobao.tixel.dom.animation;

public interface TimingFunction {

}
