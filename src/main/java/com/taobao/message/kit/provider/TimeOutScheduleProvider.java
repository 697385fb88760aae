/*
 * Gives the kit the scheduler it should use for timeout checks.
 */
package com.taobao.message.kit.provider;

import com.taobao.message.kit.core.TimeScheduler;

/**
 * 超时检查用的调度器。
 */
public interface TimeOutScheduleProvider {

    TimeScheduler getOutTimeScheduler();
}
