/*
 * Callback interface that takes a named action with an optional argument and returns a boolean
 * result.
 */
package com.taobao.taopai.custom.api;

/**
 * 动作控制的接口
 */
public interface IActionControl {
    boolean doAction(String act, Object arg);
}
