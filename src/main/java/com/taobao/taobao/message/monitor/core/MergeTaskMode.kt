package com.taobao.taobao.message.monitor.core

/**
 * Per the value notes, both merge modes act only on adjacent tasks; NONE overwrites.
 */
enum class MergeTaskMode{
    NONE , //默认 覆盖式
    MERGE_FROM_HEAD ,//合并（先进先出，廉价操作优先处理 ），仅作用于连着的任务
    MERGE_FROM_TAIL //合并（后进先出，新任务优先处理 ），仅作用于连着的任务
}
