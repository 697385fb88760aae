package com.alibaba.sharkupload.core.segment;

import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusChangedReceiver;

/**
 * Cuts the next segment of a file; follows the network and the outcome of each segment.
 */
public interface ISizeDecisionMaker extends NetworkStatusChangedReceiver.NetworkStatusChangedListener {
    FileSegment decide(FileKey key);

    void uploadFail();

    void uploadSuccess();
}
