package com.taobao.message.container.common.mvp;

/**
 * Marker interface with no methods.
 */
public interface ImmutableState {
//marks a state as immutable
}
