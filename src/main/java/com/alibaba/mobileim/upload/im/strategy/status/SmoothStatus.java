package com.alibaba.mobileim.upload.im.strategy.status;

import com.alibaba.mobileim.upload.im.strategy.config.DynmaicConfig;
import com.alibaba.mobileim.upload.im.strategy.config.InitSizeManager;
import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;

/**
 * Settled state. smoothLaunch keeps the current size with a fresh tail check, while startLaunch
 * starts over: it decides a new opening size from InitSizeManager exactly as InitStatus does and
 * returns to StartStatus. Quick and slow requests are ignored.
 */
public class SmoothStatus extends AbDecisionStatus {

    public SmoothStatus(StatusContext statusContext) {
        super(statusContext);
    }

    @Override
    public void startLaunch() {
        FileHistory fileHistory = SegmentWatcher.getInstance().provide(statusContext.fileKey);
        // 小于一定值的文件放大初始分段大小
        float ratio = 1f;
        if (fileHistory.fileSize <= DynmaicConfig.SMALL_FILE_LENGTH) {
            ratio = DynmaicConfig.SMALL_FILE_MUTIP_RATIO;
        }
        // Discards the current size; the new one comes from the stored records or the network
        // default, doubled for files up to 300 KiB.
        long initSegmentSize = (long) (InitSizeManager.decideInitSize() * ratio);
        checkTail(initSegmentSize);
        // 进入启动决策状态
        statusContext.currentStatus = statusContext.startStatus;
    }

    @Override
    public void quickLaunch() {
        // doNothing
    }

    @Override
    public void slowLaunch() {
        // doNothing
    }

    @Override
    public void smoothLaunch() {
        checkTail(statusContext.currentSegmentSize);
        statusContext.currentStatus = statusContext.smoothStatus;
    }
}
