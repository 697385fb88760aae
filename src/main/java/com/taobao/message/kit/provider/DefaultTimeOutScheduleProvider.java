/*
 * Default TimeOutScheduleProvider; getOutTimeScheduler returns null, so callers get no
 * TimeScheduler.
 */
package com.taobao.message.kit.provider;

import com.taobao.message.kit.core.TimeScheduler;

public class DefaultTimeOutScheduleProvider implements TimeOutScheduleProvider {
    @Override
    public TimeScheduler getOutTimeScheduler() {
        return null;
    }
}
