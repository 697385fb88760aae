package com.taobao.tixel.api.stage;

/**
 * Extend the basic Stage.
 */
public interface Extension {

}
