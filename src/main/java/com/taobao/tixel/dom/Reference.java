package com.taobao.tixel.dom;

import com.taobao.tixel.api.function.Supplier;

/**
 * Supplies the referenced node.
 */
public interface Reference<T extends Node> extends Supplier<T> {

}
