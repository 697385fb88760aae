/*
 * Builds the next upload segment for a file: the strategy chooses its size, and the file's upload
 * history supplies its start offset and sequence number. Success, failure and network-change
 * events go unchanged to the strategy so it can adjust later sizes.
 */
package com.alibaba.sharkupload.core.segment;

import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategy;

/**
 * 根据分段策略和上传历史生成下一个文件段
 */
public class SizeDecisionMaker implements ISizeDecisionMaker {
    private ISizeDecisionStrategy strategy;
    public SizeDecisionMaker(ISizeDecisionStrategy newStrategy){
        this.strategy = newStrategy;
    }

    @Override
    public FileSegment decide(FileKey key) {
        FileSegment file = new FileSegment(key);
        file.size = strategy.decide(key);
        // ---这里是封装Segment的部分---

        FileHistory fileHistory = SegmentWatcher.getInstance().provide(key);
        // 读取对应文件的上传历史
        file.startPosition = fileHistory.uploadedSize;
        // With uploadedSize 4096 and lastUploadIndex 2, the segment starts at byte 4096 with index
        // 3.
        file.index = fileHistory.lastUploadIndex + 1;
        return file;
    }

    @Override
    public void uploadFail() {
        strategy.uploadFail();
    }

    @Override
    public void uploadSuccess() {
        strategy.uploadSuccess();
    }

    @Override
    public void onNetStatusChange() {
        strategy.onNetStatusChange();
    }
}
