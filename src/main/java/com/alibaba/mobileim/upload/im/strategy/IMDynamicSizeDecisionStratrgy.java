/*
 * Chooses the size of each next upload segment with a state machine held in a StatusContext, which
 * moves through an initial step, a start step, quick launch, slow launch and a steady state. Each
 * decide call reads the segment history that SegmentWatcher keeps for the file and compares the
 * last segment's size and speed with an earlier one. From that comparison it picks the next
 * StatusContext transition and returns the size the context then holds. Sizes learned along the
 * way go through InitSizeManager's static methods, so they outlive this instance. Network changes
 * and failed uploads push the machine back to its initial state, and a successful upload may raise
 * the stored initial size.
 */
package com.alibaba.mobileim.upload.im.strategy;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.mobileim.upload.im.strategy.config.DynmaicConfig;
import com.alibaba.mobileim.upload.im.strategy.config.InitSizeManager;
import com.alibaba.mobileim.upload.im.strategy.status.StatusContext;
import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;
import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategy;

/**
 * Description : 分段计算策略的实现类 <br>
 * 动态策略 <br>
 */
public class IMDynamicSizeDecisionStratrgy implements ISizeDecisionStrategy {
    private static final String TAG = "DynamicSizeDecisionStrategy";
    /**
     * Counts consecutive rounds whose acceleration stayed at or below MIN_ACCELERATION; it is
     * reset when a state change is reached, and calculateAcceleration also reads it to choose how
     * far back the comparison segment lies.
     */
    private int currentConfirmTimes = 0;
    /**
     * Static, so the count of drops from quick launch back to the start state is shared by every
     * instance of this strategy, not kept per upload.
     */
    private static int currentSlowLaunchConfirmTimes = 0;
    /**
     * Rounds that stayed in quick launch since the last reset; uploadSuccess reads it to decide
     * whether the initial size should be raised.
     */
    private int currentQuickLaunchTimes = 0;
    /**
     * Created on the first decide call from that call's FileKey and reused for later calls; it is
     * also the lock for every state change.
     */
    private StatusContext statusContext;

    @Override
    public long decide(FileKey fileKey) {
        if (statusContext == null) {
            statusContext = new StatusContext(fileKey);
        }
        return generateNextFilePart(fileKey);
    }

    private long generateNextFilePart(FileKey fileKey) {
        // Checks and transitions run under the context's lock, so decide, onNetStatusChange and
        // uploadFail do not interleave on the same context.
        synchronized (statusContext) {
            // States are compared by identity against the context's own state objects; each branch
            // makes one transition and returns the size the context holds after it.
            if (statusContext.currentStatus == statusContext.initStatus) {
                LogProxy.getInstance().i(TAG, "开始");
                currentQuickLaunchTimes = 0;
                statusContext.startLaunch();
                return statusContext.currentSegmentSize;
            } else if (statusContext.currentStatus == statusContext.startStatus) {
                /**
                 * 在开始状态时，判断是否清除初始值<br>
                 * 已存在最佳值 直接进入慢启动 <br>
                 * 否则进入快启动 <br>
                 */
                InitSizeManager.tryToClearInitSize(statusContext.currentSegmentSize, getLastUploadSpeed(fileKey));
                currentQuickLaunchTimes = 0;
                if (InitSizeManager.existBestSize()) {
                    LogProxy.getInstance().i(TAG, "进入慢启动");
                    statusContext.slowLaunch();
                } else {
                    LogProxy.getInstance().i(TAG, "进入快启动");
                    statusContext.quickLaunch();
                }
                return statusContext.currentSegmentSize;
            } else if (statusContext.currentStatus == statusContext.quickLaunchStatus) {
                /**
                 * 快启动中的状态<br>
                 * 加速度大于MIN_ACCELERATION:放大线段 <br>
                 * 否则:进入确认状态 <br>
                 */
                double acceleration = calculateAcceleration(fileKey);
                if (acceleration > DynmaicConfig.MIN_ACCELERATION) {
                    LogProxy.getInstance().i(TAG, "快启动中 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                    currentConfirmTimes = 0;
                    currentQuickLaunchTimes++;
                    statusContext.quickLaunch();
                } else {
                    // A slow round only counts here; once MAX_CONFIRM_TIMES such rounds follow one
                    // another, the size is settled, moved to slow launch and recorded as the best
                    // size.
                    currentConfirmTimes++;
                    if (currentConfirmTimes == DynmaicConfig.MAX_CONFIRM_TIMES) {
                        LogProxy.getInstance().i(TAG, "进入慢启动 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                        currentConfirmTimes = 0;
                        statusContext.slowLaunch();
                        InitSizeManager.updateBestSize(statusContext.currentSegmentSize);
                        currentSlowLaunchConfirmTimes = 0;
                    } else {
                        // Before the confirm limit is reached the machine drops back to the start
                        // state; when such drops, counted across instances, exceed
                        // MIN_SLOWCONFIRM_TIMES, the current size is stored as best anyway, so the
                        // next start goes straight to slow launch.
                        currentSlowLaunchConfirmTimes++;
                        if (currentSlowLaunchConfirmTimes > DynmaicConfig.MIN_SLOWCONFIRM_TIMES) {// 慢启动确认次数超过一定次数认为最优值的网络稳定下来，把当前值认为是最优值，主动突破快启动
                            LogProxy.getInstance().i(TAG, "慢启动确认 主动突破快启动状态 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                            InitSizeManager.updateBestSize(statusContext.currentSegmentSize);
                            currentSlowLaunchConfirmTimes = 0;
                        }
                        LogProxy.getInstance().i(TAG, "慢启动确认 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                        statusContext.startLaunch();
                    }
                }
                return statusContext.currentSegmentSize;
            } else if (statusContext.currentStatus == statusContext.slowLaunchStatus) {
                /**
                 * 慢启动 <br>
                 * 加速度大于MIN_ACCELERATION:放大线段 <br>
                 * 否则: 确认MAX_CONFIRM_TIMES次后,进入稳定态 <br>
                 */
                InitSizeManager.tryToClearBestSize(statusContext.currentSegmentSize, getLastUploadSpeed(fileKey));
                double acceleration = calculateAcceleration(fileKey);
                if (acceleration > DynmaicConfig.MIN_ACCELERATION) {
                    LogProxy.getInstance().i(TAG, "慢启动中 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                    currentConfirmTimes = 0;
                    statusContext.slowLaunch();
                } else {
                    currentConfirmTimes++;
                    // Exactly MAX_CONFIRM_TIMES slow rounds in a row settle into the steady state;
                    // fewer go back to the start state while the counter keeps its value, so
                    // calculateAcceleration keeps reaching further back for its comparison.
                    if (currentConfirmTimes == DynmaicConfig.MAX_CONFIRM_TIMES) {
                        LogProxy.getInstance().i(TAG, "进入稳定态 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                        currentConfirmTimes = 0;
                        statusContext.smoothLaunch();
                    } else {
                        LogProxy.getInstance().i(TAG, "稳定态确认 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                        statusContext.startLaunch();
                    }
                }
                return statusContext.currentSegmentSize;
            } else if (statusContext.currentStatus == statusContext.smoothStatus) {
                /**
                 * 稳定态 <br>
                 * 非WiFi且速度下降超过MAX_FLUCUATION_RATIO:回退到开始状态 <br>
                 * 否则:保持稳定态 <br>
                 */
                double fluctuationRatio = calculateAcceleration(fileKey);
                // Only a drop counts, and only off WiFi: if the last two segments had the same
                // size and speed fell from 100 to 60, the ratio is -0.4, which returns to the
                // start state whenever MAX_FLUCUATION_RATIO is below 0.4.
                if (NetworkStatusProvider.getNetworkStatus() != NetworkStatusProvider.NetworkStatus.STATUS_WIFI
                        && fluctuationRatio < 0 && -fluctuationRatio > DynmaicConfig.MAX_FLUCUATION_RATIO) {
                    LogProxy.getInstance().i(TAG, "回退到快启动 fluctuationRatio=" + fluctuationRatio + ",max=" + DynmaicConfig.MAX_FLUCUATION_RATIO);
                    currentQuickLaunchTimes = 0;
                    statusContext.startLaunch();
                } else {
                    LogProxy.getInstance().i(TAG, "稳定态中 fluctuationRatio=" + fluctuationRatio + ",max=" + DynmaicConfig.MAX_FLUCUATION_RATIO);
                    statusContext.smoothLaunch();
                }
            }
            // The steady-state branch and any state matching no branch both return here, with the
            // size the context currently holds.
            return statusContext.currentSegmentSize;
        }
    }

    /**
     * Returns the upload speed of the newest recorded segment, or 0 when there is no history, no
     * segment list, an empty list or a null last entry.
     */
    private float getLastUploadSpeed(FileKey fileKey) {
        FileHistory fileHistory = SegmentWatcher.getInstance().provide(fileKey);
        if (fileHistory == null) {
            return 0;
        }
        if (fileHistory.segments == null || fileHistory.segments.isEmpty()) {
            return 0;
        }
        FileSegment segment = fileHistory.segments.get(fileHistory.segments.size() - 1);
        if (segment == null) {
            return 0;
        }
        return segment.uploadSpeed;
    }

    /**
     * @param fileKey
     * @return 上一次的速度增量/以及分段大小增量和速度增量的比例 =加速度
     */
    private double calculateAcceleration(FileKey fileKey) {
        // Returns 0 when SegmentWatcher has no history for the file.
        FileHistory fileHistory = SegmentWatcher.getInstance().provide(fileKey);
        if (fileHistory == null) {
            return 0;
        }
        int segmenetSize = fileHistory.segments.size();
        FileSegment lastButOneFileSegment;// 倒数第二次结果
        FileSegment lastFileSegment;// 最后一次结果
        if (segmenetSize < 1) {
            lastFileSegment = FileSegment.empty();
        } else {
            lastFileSegment = fileHistory.segments.get(segmenetSize - 1);
        }
        // Outside confirmation the last segment is compared with the one just before it; during
        // confirmation the comparison reaches MAX_CONFIRM_TIMES + 1 places from the end, and
        // FileSegment.empty() takes the place of any entry the history does not yet have.
        if (currentConfirmTimes == 0) {// 不是确认状态中
            if (segmenetSize < 2) {
                lastButOneFileSegment = FileSegment.empty();
            } else {
                lastButOneFileSegment = fileHistory.segments.get(segmenetSize - 2);
            }
        } else {// 确认状态中
            if (segmenetSize < DynmaicConfig.MAX_CONFIRM_TIMES + 1) {
                lastButOneFileSegment = FileSegment.empty();
            } else {
                lastButOneFileSegment = fileHistory.segments.get(segmenetSize - (DynmaicConfig.MAX_CONFIRM_TIMES + 1));
            }
        }
        long deltaSize = lastFileSegment.size - lastButOneFileSegment.size;
        float deltaSpeed = lastFileSegment.uploadSpeed - lastButOneFileSegment.uploadSpeed;
        double acceleration;
        // Equal sizes give the relative speed change alone; otherwise the relative speed change is
        // divided by the relative size change, e.g. size 100 at speed 100 then size 200 at speed
        // 120 gives (20/100)/(100/100) = 0.2.
        if (deltaSize == 0) {
            acceleration = ((double) deltaSpeed) * 1.0 / lastButOneFileSegment.uploadSpeed;
        } else {
            acceleration = deltaSpeed * 1.0 / lastButOneFileSegment.uploadSpeed / (1.0 * deltaSize / lastButOneFileSegment.size);
        }
        LogProxy.getInstance().i(TAG, "deltaSize=" + deltaSize + ",deltaSpeed=" + deltaSpeed + ",lastButOneFileSegment.size=" + lastButOneFileSegment.size + ",lastButOneFileSegment.uploadspeed=" + lastButOneFileSegment.uploadSpeed + ",lastFileSegment.size=" + lastFileSegment.size + ",lastFileSegment.uploadspeed=" + lastFileSegment.uploadSpeed);
        return acceleration;
    }

    @Override
    public void onNetStatusChange() {
        // The quick-launch count is cleared even before any decide call; the state reset needs a
        // context and is skipped without one.
        currentQuickLaunchTimes = 0;
        if (statusContext == null) {
            return;
        }
        synchronized (statusContext) {
            LogProxy.getInstance().i(TAG, "回退到初始状态");
            statusContext.initLaunch();
        }
    }

    @Override
    public void uploadFail() {
        currentQuickLaunchTimes = 0;
        // Stored initial and best sizes are reverted through InitSizeManager even when this
        // instance has never decided a size.
        InitSizeManager.revertAllSize();
        if (statusContext == null) {
            return;
        }
        synchronized (statusContext) {
            LogProxy.getInstance().i(TAG, "上传失败 回退到初始状态");
            statusContext.initLaunch();
        }
    }

    @Override
    public void uploadSuccess() {
        if (statusContext == null) {
            return;
        }
        // The initial size is raised when quick launch grew more than MIN_QUICKLAUNCH_TIMES times,
        // or exactly that many with the machine still in quick launch when the upload finished.
        if (currentQuickLaunchTimes > DynmaicConfig.MIN_QUICKLAUNCH_TIMES || (statusContext.currentStatus == statusContext.quickLaunchStatus && currentQuickLaunchTimes == DynmaicConfig.MIN_QUICKLAUNCH_TIMES)) {
            LogProxy.getInstance().i(TAG, "上传成功 提高初始值 currentQuickLaunchTimes=" + currentQuickLaunchTimes);
            InitSizeManager.updateInitSize();
        }
    }
}
