/*
 * Base class for the upload segment-size states. Each state holds the shared StatusContext and
 * writes its decision into currentSegmentSize through checkTail, which fits a proposed size to the
 * network limit and to the bytes still left in the file.
 */
package com.alibaba.mobileim.upload.im.strategy.status;

import com.alibaba.mobileim.upload.im.strategy.config.DynmaicConfig;
import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;

public abstract class AbDecisionStatus implements IDecisionStatus{

    protected StatusContext statusContext;

    public AbDecisionStatus(StatusContext context) {
        this.statusContext = context;
    }

    /**
     * 检测尾部碎片
     */
    protected void checkTail(long segmentSize) {
        // The file's progress comes from SegmentWatcher, looked up with the context's fileKey.
        FileHistory fileHistory = SegmentWatcher.getInstance().provide(statusContext.fileKey);
        // 根据网络条件,过滤下
        if (NetworkStatusProvider.getNetworkStatus() != NetworkStatusProvider.NetworkStatus.STATUS_WIFI) {
            // Off WiFi, the proposal is capped at 3,072,000 bytes before the tail checks.
            if (segmentSize > DynmaicConfig.NO_WIFI_MAX_SEGMENT_SIZE) {
                segmentSize = DynmaicConfig.NO_WIFI_MAX_SEGMENT_SIZE;
            }
        }
        // 尾部剩余大小
        long restSize = fileHistory.fileSize - fileHistory.uploadedSize;
        // 如果上传的大小大于文件的剩余大小
        if (segmentSize >= restSize) {
            // A proposal that covers the remainder becomes exactly the remainder.
            statusContext.currentSegmentSize = restSize;
            return;
        }
        // 尾部剩余小于分片的0.3倍时也不碎片上传
        if (segmentSize * DynmaicConfig.TAIL_FACTOR > restSize - segmentSize) {
            // Merges a small tail: with 1000 KiB left and a proposal of 800 KiB, 800 × 0.3 = 240
            // exceeds the 200 KiB that would remain, so all 1000 KiB go up in one segment.
            statusContext.currentSegmentSize = restSize;
        } else {
            statusContext.currentSegmentSize = segmentSize;
        }
    }
}
