/*
 * Holds one instance of each segment-size state, all sharing this context, and forwards every
 * IDecisionStatus call to currentStatus. That state updates currentSegmentSize and then
 * currentStatus. The context starts in InitStatus, so quick, slow and smooth requests have no
 * effect until startLaunch has run.
 */
package com.alibaba.mobileim.upload.im.strategy.status;

import android.support.annotation.WorkerThread;

import com.alibaba.sharkupload.core.history.bean.FileKey;

/**
 * Description:分段策略状态容器
 */
public class StatusContext implements IDecisionStatus {

    /**
     * 未启动状态
     */
    public AbDecisionStatus initStatus;
    /**
     * 启动上升状态
     */
    public AbDecisionStatus startStatus;
    /**
     * 快速上升
     */
    public AbDecisionStatus quickLaunchStatus;
    /**
     * 慢速上升
     */
    public AbDecisionStatus slowLaunchStatus;
    /**
     * 平稳
     */
    public AbDecisionStatus smoothStatus;

    /**
     * 当前状态
     */
    public AbDecisionStatus currentStatus;
    /**
     * 对应文件上传历史记录的key
     */
    public FileKey fileKey;
    /**
     * Bytes for the next segment, written only by checkTail; it stays 0 until the first
     * startLaunch.
     */
    public long currentSegmentSize;

    public StatusContext(FileKey fileKey) {
        this.fileKey = fileKey;
        // 初始化各个状态
        initStatus = new InitStatus(this);
        startStatus = new StartStatus(this);
        quickLaunchStatus = new QuickLaunchStatus(this);
        slowLaunchStatus = new SlowLaunchStatus(this);
        smoothStatus = new SmoothStatus(this);
        // 设置当前状态
        currentStatus = initStatus;
    }

    @Override
    public void startLaunch() {
        currentStatus.startLaunch();
    }

    @Override
    public void quickLaunch() {
        currentStatus.quickLaunch();
    }

    @Override
    public void slowLaunch() {
        currentStatus.slowLaunch();
    }

    @Override
    public void smoothLaunch() {
        currentStatus.smoothLaunch();
    }

    /**
     * Returns to InitStatus without clearing currentSegmentSize; the next startLaunch replaces it
     * with a freshly decided size.
     */
    @WorkerThread
    public void initLaunch(){
        currentStatus = initStatus;
    }
}
