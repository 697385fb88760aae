/*
 * State right after the opening size is set. It leaves only on a quick or slow request, which
 * multiplies the current size by 1.8 or 1.2 and moves to the matching state; start and smooth
 * requests change nothing.
 */
package com.alibaba.mobileim.upload.im.strategy.status;

import com.alibaba.mobileim.upload.im.strategy.config.DynmaicConfig;

public class StartStatus extends AbDecisionStatus {

    public StartStatus(StatusContext statusContext) {
        super(statusContext);
    }

    @Override
    public void quickLaunch() {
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
        // doNothing
    }

    @Override
    public void startLaunch() {
        //doNothing
    }

}
