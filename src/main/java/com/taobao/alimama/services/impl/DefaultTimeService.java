/*
 * Supplies ad timestamps from the device wall clock, so changing the device time shifts every
 * value it returns.
 */
package com.taobao.alimama.services.impl;

import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.ITimeService;

/**
 * 本机时钟
 */
public class DefaultTimeService implements ITimeService {

    @Override
    public long getTimestamp() {
        return System.currentTimeMillis();
    }

    @Override
    public String getServiceName() {
        return IBaseService.Names.SERVICE_TIME.name();
    }
}
