/*
 * Singleton that reports a single hit-or-miss result for head preloading. start stores a timestamp
 * until a result has been reported; the first end call stores the end time and reports. Later
 * calls to start and end do nothing.
 */
package com.taobao.message.ui.category.optimization;

import android.os.SystemClock;

import com.taobao.message.kit.util.MsgMonitor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于记录头像命中信息的上报工具类
 *
 */
public class ConversationPreLoadMonitor {
    private static final String MOUDULE_NAME = "ModuleConHeadPreLoad";   //模块名
    private static final String MONITOR_POINT = "HIT";      //监控点

    private static ConversationPreLoadMonitor instance = new ConversationPreLoadMonitor();


    private long startTime = 0;     //开始时间戳
    private long endTime = 0;       //结束时间戳

    //标志位，由于可按上报需求多次调用start和end，所以在end中进行上报即可，为了防止多次上报，将此标志位置TRUE之后即可拒绝再次上报。
    private AtomicBoolean isRecord = new AtomicBoolean(false);

    private ConversationPreLoadMonitor() {
    }

    public static ConversationPreLoadMonitor getInstance() {
        return instance;
    }

    //开始时记录开始时间戳
    public void start() {
        if (isRecord.get()) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();

    }

    //结束时记录结束时间戳，并进行上报
    public void end() {
        if (!isRecord.compareAndSet(false, true)) {
            return;
        }
        endTime = SystemClock.elapsedRealtime();

        monitor();
    }

    //上报命中信息
    public void monitor() {
        // Reported as a miss when start never ran before the first end, leaving startTime 0, or
        // when the start time is later than the end time; otherwise a success. Calling monitor
        // directly reports again without touching the flag.
        if (startTime == 0 || startTime > endTime) {
            MsgMonitor.commitFail(MOUDULE_NAME, MONITOR_POINT, "1", "命中失败");
        } else {
            MsgMonitor.commitSuccess(MOUDULE_NAME, MONITOR_POINT);
        }
    }

}
