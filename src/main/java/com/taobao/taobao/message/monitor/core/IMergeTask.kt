/*
 * Lets a queued task check whether it can absorb a later submitted task.
 */
package com.taobao.taobao.message.monitor.core

interface IMergeTask {
    fun isMerge(task: IMergeTask): Boolean
    fun mergeTask(task: IMergeTask): Boolean
}
