package com.alibaba.sharkupload.core.schedule;

import com.alibaba.sharkupload.core.AbUploadUnit;

/**
 * Runs upload units, one at a time per file key.
 */
public interface IScheduler {
    void addDelay(AbUploadUnit unit, long delayMillis);

    void finish(AbUploadUnit unit);

    void cancel(AbUploadUnit unit);
}
