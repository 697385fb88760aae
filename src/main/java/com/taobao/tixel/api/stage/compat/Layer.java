package com.taobao.tixel.api.stage.compat;

/**
 * A layer of a configured composition, looked up by its interface.
 */
public interface Layer {
}
