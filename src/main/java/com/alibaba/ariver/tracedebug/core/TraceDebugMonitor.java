/*
 * Periodically samples FPS, CPU and memory for an app and hands each reading, tagged with the
 * active page URI, to a TraceDataReporter. start creates a looper thread and posts this runnable,
 * which waits one beat, samples according to a tick counter and re-posts itself while status is
 * true. FPS monitoring is started and stopped through the main thread, while the other collectors
 * are read on the monitor thread. A proxy setting can disable the whole monitor, making start a
 * no-op.
 */
package com.alibaba.ariver.tracedebug.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.tracedebug.collector.CpuCollector;
import com.alibaba.ariver.tracedebug.collector.FpsCollector;
import com.alibaba.ariver.tracedebug.collector.MemoryCollector;

public class TraceDebugMonitor implements Runnable {

    /**
     * Tick divisors: FPS is sampled when mCount is a multiple of FPS_SIZE, CPU and memory when it
     * is a multiple of OTHER_SIZE.
     */
    private final int OTHER_SIZE = 10;
    private final int FPS_SIZE = 2;
    private final Object collectLock = new Object();

    /**
     * Written by start and stop on the caller's thread and read by run on the monitor thread,
     * hence volatile.
     */
    private volatile boolean status;

    private TraceDataReporter reporter;
    private App app;

    private CpuCollector cpuCollector;
    private MemoryCollector memoryCollector;
    private FpsCollector fpsCollector;

    private HandlerThread thread;
    private Handler handler;
    /**
     * Milliseconds run waits before each tick.
     */
    private int mBeatTime = 250;
    private int mCount = 0;

    private boolean enabled;

    public TraceDebugMonitor(App app, TraceDataReporter reporter) {
        this.app = app;
        this.reporter = reporter;
        cpuCollector = new CpuCollector();
        AppContext appContext = app.getAppContext();
        if (appContext != null) {
            // Without an AppContext memoryCollector stays null and collectMemory skips memory
            // samples.
            memoryCollector = new MemoryCollector(appContext.getContext());
        }
        fpsCollector = new FpsCollector();
        enabled = !RVProxy.get(TraceDebugProxy.class).disableDefaultNativePerfCollector(app.getAppId());
    }

    public boolean isRunning() {
        return status;
    }

    public void start() {
        if (!enabled) {
            return;
        }

        // Prevents a second thread and a duplicate loop if start is called while already running.
        if (status) {
            return;
        }
        thread = new HandlerThread("TraceDebugMonitor");
        thread.start();
        handler = new Handler(thread.getLooper());
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                fpsCollector.startMonitor();
            }
        });
        handler.post(this);
        status = true;
    }

    public void stop() {
        if (status) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    fpsCollector.stopMonitor();
                }
            });
            // Clearing status before quitting means a run already in progress will not re-post
            // itself.
            status = false;
            thread.quit();
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        synchronized (collectLock) {
            try {
                // Waits up to mBeatTime on the lock, which paces ticks about 250 ms apart; an
                // interrupt just shortens the wait.
                collectLock.wait(mBeatTime);
            } catch (InterruptedException ignored) {
            }
        }

        if (mCount % FPS_SIZE == 0) {
            collectFps();
        }

        // mCount starts at 0, so the first tick samples everything, then resets to 1 and
        // increments to 2. Values then cycle 2..10, giving FPS on 2, 4, 6, 8 and 10 and CPU plus
        // memory only at 10, i.e. every 9 ticks.
        if (mCount % OTHER_SIZE == 0) {
            collectCpu();
            collectMemory();
            mCount = 1;
        }

        mCount++;
        if (status) {
            handler.post(this);
        }
    }

    private void collectFps() {
        if (fpsCollector != null) {
            int fps = fpsCollector.getLiteProcessFps();
            Page page = app.getActivePage();
            // With no active page the reading is still sent, with an empty page id.
            String pageId = page == null ? "" : page.getPageURI();
            reporter.sendFPS("", String.valueOf(fps), pageId);
        }
    }

    private void collectMemory() {
        if (memoryCollector != null) {
            String mem = memoryCollector.getLitePrcessMemory();
            Page page = app.getActivePage();
            String pageId = page == null ? "" : page.getPageURI();
            reporter.sendMem("", mem, pageId);
        }
    }

    private void collectCpu() {
        if (cpuCollector != null) {
            String cpuUsage = cpuCollector.getCpuUsage();
            // A null usage skips the CPU report for this tick; unlike the other collectors,
            // nothing is sent.
            if (cpuUsage == null) {
                return;
            }
            Page page = app.getActivePage();
            String pageId = page == null ? "" : page.getPageURI();
            reporter.sendCpu("", cpuUsage, pageId);
        }
    }

}
