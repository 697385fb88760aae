package com.alibaba.mobileim.upload.im.strategy.status;

/**
 * The events of the dynamic chunk-size decision: each state of the upload strategy answers them by
 * setting the next chunk size and moving its context to the next state.
 */
public interface IDecisionStatus {

    void startLaunch();

    void quickLaunch();

    void slowLaunch();

    void smoothLaunch();
}
