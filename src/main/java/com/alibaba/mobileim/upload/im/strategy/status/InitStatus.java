/*
 * First state of the segment-size machine. startLaunch picks the opening size from InitSizeManager
 * and hands over to StartStatus; the other transitions are ignored while in this state.
 */
package com.alibaba.mobileim.upload.im.strategy.status;

import com.alibaba.mobileim.upload.im.strategy.config.DynmaicConfig;
import com.alibaba.mobileim.upload.im.strategy.config.InitSizeManager;
import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;

public class InitStatus extends AbDecisionStatus {

    public InitStatus(StatusContext statusContext) {
        super(statusContext);
    }

    @Override
    public void startLaunch() {
        FileHistory fileHistory = SegmentWatcher.getInstance().provide(statusContext.fileKey);
        // 小于一定值的文件放大初始分段大小
        float ratio = 1f;
        // Files up to 300 KiB get double the decided size. Example on WiFi with no stored records:
        // a 200 KiB file gets 128 KiB × 2 = 256 KiB, which checkTail then cuts to the 200 KiB
        // remaining.
        if (fileHistory.fileSize <= DynmaicConfig.SMALL_FILE_LENGTH) {
            ratio = DynmaicConfig.SMALL_FILE_MUTIP_RATIO;
        }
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
        // doNothing
    }
}
