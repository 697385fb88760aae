/*
 * Serializable base for timing functions; it adds no behavior of its own.
 */
package com.taobao.tixel.dom.animation;

import java.io.Serializable;

public abstract class AbstractTimingFunction implements TimingFunction, Serializable {

}
