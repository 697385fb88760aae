/*
 * Single-method callback that receives a return value as an untyped Object.
 */
package com.taobao.message.container.common.action;

public interface ActionCallback {

    void invoke(Object returnObj);


}
