/*
 * State after a quick rise. quickLaunch multiplies the current size by 1.8 and stays here;
 * slowLaunch multiplies it by 1.2 and moves to SlowLaunchStatus. smoothLaunch keeps the size and
 * moves to SmoothStatus, and startLaunch only reapplies the tail check.
 */
package com.alibaba.mobileim.upload.im.strategy.status;

import com.alibaba.mobileim.upload.im.strategy.config.DynmaicConfig;

/**
 * Description:处于快速上升阶段状态
 */
public class QuickLaunchStatus extends AbDecisionStatus {

    public QuickLaunchStatus(StatusContext statusContext) {
        super(statusContext);
    }

    @Override
    public void startLaunch() {
        checkTail(statusContext.currentSegmentSize);
        statusContext.currentStatus = statusContext.quickLaunchStatus;
    }

    @Override
    public void quickLaunch() {
        // Example: 100,000 bytes becomes 180,000 before checkTail trims it to the network cap or
        // the remaining bytes.
        long segmentSize = (long) (statusContext.currentSegmentSize * DynmaicConfig.QUICK_FACTOR);
        checkTail(segmentSize);
        statusContext.currentStatus = statusContext.quickLaunchStatus;
    }

    @Override
    public void slowLaunch() {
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
