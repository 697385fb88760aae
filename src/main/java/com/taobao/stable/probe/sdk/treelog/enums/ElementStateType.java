/*
 * Three processing states, declared in the order Unprocessed, Processing, Processed, which their
 * ordinals follow.
 */
package com.taobao.stable.probe.sdk.treelog.enums;

/**
 * 打点的处理状态
 */
public enum ElementStateType {
    Unprocessed,
    Processing,
    Processed
}
