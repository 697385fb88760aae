/*
 * Tracks one fragment's load from pre-attach to detach. Each lifecycle callback records its stage
 * time and logs it. Pre-attach calls start and stores the base time. The first resume after that
 * logs the load duration once, and detach calls end. A pre-attach must come before a resume, or no
 * duration is reported.
 */
package com.taobao.monitor.impl.processor.fragmentload;

import android.support.v4.app.Fragment;

import com.taobao.monitor.impl.logger.DataLoggerUtils;
import com.taobao.monitor.impl.processor.AbsProcessor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个Fragment的加载：从preAttach开始记下各阶段的时间，第一次resume时报告加载耗时，detach时结束
 */
public class FragmentLoadProcessor extends AbsProcessor implements FragmentModelLifecycle.IFragmentLoadLifeCycle {

    /**
     * Insertion order keeps stages in the order they first occurred.
     */
    private final Map<String, Long> stages = new LinkedHashMap<>();

    /**
     * -1 means no pre-attach has been seen yet.
     */
    private long preAttachedTime = -1;

    /**
     * Makes sure the duration is reported only for the first resume.
     */
    private boolean loadReported = false;

    public FragmentLoadProcessor() {
        super(false);
    }

    /**
     * Only the first time of each stage is stored, but every occurrence is logged, so a repeated
     * resume or pause is logged without changing the map.
     */
    private void stage(Fragment fragment, String name, long time) {
        if (!stages.containsKey(name)) {
            stages.put(name, time);
        }
        DataLoggerUtils.log("FragmentLoadProcessor", fragment.getClass().getSimpleName(), name, time);
    }

    @Override
    public void onFragmentPreAttached(Fragment fragment, long time) {
        // Start is called before the stage is recorded, so the processor is running when the first
        // stage is stored.
        start();
        preAttachedTime = time;
        stage(fragment, "onFragmentPreAttached", time);
    }

    @Override
    public void onFragmentAttached(Fragment fragment, long time) {
        stage(fragment, "onFragmentAttached", time);
    }

    @Override
    public void onFragmentPreCreated(Fragment fragment, long time) {
        stage(fragment, "onFragmentPreCreated", time);
    }

    @Override
    public void onFragmentCreated(Fragment fragment, long time) {
        stage(fragment, "onFragmentCreated", time);
    }

    @Override
    public void onFragmentActivityCreated(Fragment fragment, long time) {
        stage(fragment, "onFragmentActivityCreated", time);
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment, long time) {
        stage(fragment, "onFragmentViewCreated", time);
    }

    @Override
    public void onFragmentStarted(Fragment fragment, long time) {
        stage(fragment, "onFragmentStarted", time);
    }

    @Override
    public void onFragmentResumed(Fragment fragment, long time) {
        stage(fragment, "onFragmentResumed", time);
        // Reports the time from pre-attach to the first resume; for example, pre-attach at 1000
        // and resume at 1250 logs 250. Later resumes report nothing.
        if (!loadReported && preAttachedTime >= 0) {
            loadReported = true;
            // Logs the full class name here, while stage logs use the simple name.
            DataLoggerUtils.log("FragmentLoadProcessor", fragment.getClass().getName(), "loadDuration", time - preAttachedTime);
        }
    }

    @Override
    public void onFragmentPaused(Fragment fragment, long time) {
        stage(fragment, "onFragmentPaused", time);
    }

    @Override
    public void onFragmentStopped(Fragment fragment, long time) {
        stage(fragment, "onFragmentStopped", time);
    }

    @Override
    public void onFragmentSaveInstanceState(Fragment fragment, long time) {
        stage(fragment, "onFragmentSaveInstanceState", time);
    }

    @Override
    public void onFragmentViewDestroyed(Fragment fragment, long time) {
        stage(fragment, "onFragmentViewDestroyed", time);
    }

    @Override
    public void onFragmentDestroyed(Fragment fragment, long time) {
        stage(fragment, "onFragmentDestroyed", time);
    }

    @Override
    public void onFragmentDetached(Fragment fragment, long time) {
        stage(fragment, "onFragmentDetached", time);
        // End is called after the detach stage is recorded, so that stage is stored before the
        // processor finishes.
        end();
    }
}
