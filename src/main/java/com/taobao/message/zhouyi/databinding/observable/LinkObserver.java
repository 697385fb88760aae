/*
 * Marker subtype of Observer that adds no methods of its own.
 */
package com.taobao.message.zhouyi.databinding.observable;

public interface LinkObserver extends Observer{
}
