package com.taobao.tixel.dom;

import java.io.Serializable;

/**
 * <p>
 * Metadata can be used to store user defined data, which is associated with the element as the extra data.
 */
public interface Metadata<T> extends Serializable {
}
