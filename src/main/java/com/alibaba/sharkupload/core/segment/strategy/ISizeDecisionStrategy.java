package com.alibaba.sharkupload.core.segment.strategy;

import com.alibaba.sharkupload.core.history.bean.FileKey;

/**
 * Decides the size of the next segment of a file, and learns from how the uploads go.
 */
public interface ISizeDecisionStrategy {
    long decide(FileKey key);

    void onNetStatusChange();

    void uploadFail();

    void uploadSuccess();
}
