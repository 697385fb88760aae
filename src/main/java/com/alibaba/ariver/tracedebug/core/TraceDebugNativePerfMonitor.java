/*
 * Samples FPS, CPU and memory on a dedicated HandlerThread and sends each reading through the
 * reporter, tagged with the active page URI. start() creates the thread and posts this Runnable;
 * run() samples and reposts itself every mBeatTime ms while mRunningStatus is true. stop() clears
 * the flag, quits the thread and removes pending posts. Sampling starts only when an extension
 * point exists and does not disable it for this app.
 */
package com.alibaba.ariver.tracedebug.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.tracedebug.collector.CpuCollector;
import com.alibaba.ariver.tracedebug.collector.FpsCollector;
import com.alibaba.ariver.tracedebug.collector.MemoryCollector;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;

/**
 * native performance monitor
 */
public class TraceDebugNativePerfMonitor implements Runnable {
    private static final String TAG = "AriverTraceDebug:" + TraceDebugNativePerfMonitor.class.getSimpleName();
    /**
     * Beat interval in ms, with 200 as a floor that the extension point can raise but not lower: a
     * value of 100 keeps 200, while 500 becomes 500.
     */
    private long                    mBeatTime = 200;
    private App                     mApp;
    /**
     * Stays false when no extension point instance is created, so start() then does nothing.
     */
    private boolean                 mEnabled;
    private TraceDataReporter       mReporter;
    private CpuCollector            mCpuCollector;
    private MemoryCollector         mMemoryCollector;
    private FpsCollector            mFpsCollector;
    private Handler                 mHandler;
    private HandlerThread           mHandlerThread;
    /**
     * Volatile because start() and stop() write it on the caller's thread while run() reads it on
     * the handler thread.
     */
    private volatile boolean        mRunningStatus;
    
    public TraceDebugNativePerfMonitor(App app, TraceDataReporter reporter) {
        this.mApp = app;
        this.mReporter = reporter;
        this.mCpuCollector = new CpuCollector();
        // The memory collector needs a context; when the app context is missing, collectMemory()
        // creates it later.
        this.mMemoryCollector = null == app.getAppContext() ? null : new MemoryCollector(app.getAppContext().getContext());
        this.mFpsCollector = new FpsCollector();
        TraceDebugPoint traceDebugPoint = ExtensionPoint.as(TraceDebugPoint.class).node(mApp).create();
        if (null != traceDebugPoint) {
            this.mEnabled = !traceDebugPoint.disableNativePerfCollector(mApp.getAppId());
            long beatTime = traceDebugPoint.getNativePerfCollectorBeatTime();
            if (beatTime > mBeatTime) {
                this.mBeatTime = beatTime;
            }
        }
    }
    
    public boolean isRunning() {
        return this.mRunningStatus;
    }
    
    @Override
    public void run() {
        collectFps();
        collectCpu();
        collectMemory();
        // Rescheduling ends once stop() has cleared the flag.
        if (mRunningStatus) {
            mHandler.postDelayed(this, mBeatTime);
        }
    }
    
    public void start() {
        // Calls made while the monitor is running are ignored, so a second handler thread is not
        // started on top of a running one.
        if (mEnabled && !mRunningStatus) {
            this.mFpsCollector.enable();
            this.mHandlerThread = new HandlerThread("TraceDebugNativePerfMonitor");
            this.mHandlerThread.start();
            this.mHandler = new Handler(mHandlerThread.getLooper());
            this.mHandler.post(this);
            this.mRunningStatus = true;
        }
    }
    
    public void stop() {
        if (mRunningStatus) {
            this.mFpsCollector.disable();
            this.mRunningStatus = false;
            // The thread is quit and pending posts are removed, so a later start() builds a fresh
            // thread and handler.
            this.mHandlerThread.quit();
            this.mHandler.removeCallbacks(this);
        }
    }
    
    private void collectCpu() {
        String cpuUsageRate = mCpuCollector.getCpuUsage();
        // A null reading is skipped rather than sent.
        if (cpuUsageRate == null) {
            return;
        }
        Page activePage = mApp.getActivePage();
        // An empty string replaces the URI when no page is active; the same rule applies to FPS
        // and memory.
        mReporter.sendCpu("", cpuUsageRate, activePage == null ? "" : activePage.getPageURI());
    }
    
    private void collectFps() {
        int fps = mFpsCollector.getLiteProcessFps();
        Page activePage = mApp.getActivePage();
        mReporter.sendFPS("", String.valueOf(fps), activePage == null ? "" : activePage.getPageURI());
    }
    
    private void collectMemory() {
        if (mMemoryCollector == null) {
            // The collector is created as soon as an app context appears; until then memory is not
            // reported.
            AppContext appContext = mApp.getAppContext();
            if (appContext != null) {
                mMemoryCollector = new MemoryCollector(appContext.getContext());
            }
        }
        if (mMemoryCollector != null) {
            String mem = mMemoryCollector.getLiteProcessMemory();
            Page activePage = mApp.getActivePage();
            mReporter.sendMem("", mem, activePage == null ? "" : activePage.getPageURI());
        }
    }
}
