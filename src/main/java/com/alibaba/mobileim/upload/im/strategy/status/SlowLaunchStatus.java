/*
 * State for the slow rise. slowLaunch keeps multiplying the size by 1.2, smoothLaunch keeps the
 * size and moves to SmoothStatus, and startLaunch rechecks the tail. quickLaunch does nothing, so
 * this state never returns to quick growth.
 */
package com.alibaba.mobileim.upload.im.strategy.status;

import com.alibaba.mobileim.upload.im.strategy.config.DynmaicConfig;

/**
 * Description:处于慢速上升阶段状态
 */
public class SlowLaunchStatus extends AbDecisionStatus {

    public SlowLaunchStatus(StatusContext statusContext) {
        super(statusContext);
    }

    @Override
    public void startLaunch() {
        checkTail(statusContext.currentSegmentSize);
        statusContext.currentStatus = statusContext.slowLaunchStatus;
    }


    @Override
    public void quickLaunch() {
        //在慢速上升阶段，不会进入快速上升阶段
    }

    @Override
    public void slowLaunch() {
        // Example: 100,000 bytes becomes 120,000, then checkTail applies.
        long segmentSize = (long) (statusContext.currentSegmentSize * DynmaicConfig.SLOW_FACTOR);
        checkTail(segmentSize);
        statusContext.currentStatus = statusContext.slowLaunchStatus;
    }

    @Override
    public void smoothLaunch() {
        checkTail(statusContext.currentSegmentSize);
        statusContext.currentStatus = statusContext.smoothStatus;
    }
}
