/*
 * Two element kinds, Independent and Combined, with no extra data.
 */
package com.taobao.stable.probe.sdk.treelog.enums;

/**
 * 打点类型：独立打点，组合打点（开始、过程、结束）
 */
public enum ElementType {
    Independent,
    Combined
}
