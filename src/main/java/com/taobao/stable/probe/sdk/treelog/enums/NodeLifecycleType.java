/*
 * Four lifecycle states, declared in the order Enter, Foreground, Backstage, Exit, which their
 * ordinals follow.
 */
package com.taobao.stable.probe.sdk.treelog.enums;

/**
 * 根节点（页面）的生命周期
 */
public enum NodeLifecycleType {
    Enter,
    Foreground,
    Backstage,
    Exit
}
