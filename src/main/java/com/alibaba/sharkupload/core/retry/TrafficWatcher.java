/*
 * Polls the device's total transmitted bytes every 500 ms on a background handler thread and keeps
 * a counter per segment that grows while almost nothing is being sent, so callers can spot a
 * stalled upload through the soft and hard limits on its record. startRecord and stopRecord only
 * post messages, and this class creates, removes and polls records serially on that thread.
 * Polling starts when the first segment is tracked and stops when the last is removed, after which
 * the thread is eventually shut down. Both calls do nothing unless enabled is set.
 */
package com.alibaba.sharkupload.core.retry;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.history.bean.FileSegment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：专用于向外部暴露本地的流量信息以进行带宽预测
 *
 */
public class TrafficWatcher{
    private static final int MSG_RECORD_TRAFFIC = -791613430;
    private static final int MSG_START_RECORD = -791613429;
    private static final int MSG_STOP_RECORD = -791613428;
    private static final int MSG_SHUTDOWN = 0xdeadbeef;
    public static TrafficWatcher instance = new TrafficWatcher();

    /**
     * Checked only in startRecord and stopRecord; segments already tracked keep being polled after
     * it is cleared.
     */
    public boolean enabled = false;
    /**
     * 细化到每个文件段的流量记录
     */
    public Map<FileSegment,TrafficRecord> records =
            Collections.synchronizedMap(new HashMap<FileSegment,TrafficRecord>());
    /**
     * Created lazily under lock and set back to null on shutdown, so a later start or stop spawns
     * a fresh HandlerThread.
     */
    private Handler handler;
    /**
     * Baseline for the next poll's delta; reset when polling starts so traffic sent while idle is
     * not counted.
     */
    private long lastTxBytes = 0;
    private final Object lock = new Object();

    public static TrafficWatcher getInstance() {
        return instance;
    }

    private TrafficWatcher() {
    }

    private class TrafficHandler extends Handler {
        public TrafficHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECORD_TRAFFIC:
                    recordTraffic();
                    break;
                case MSG_START_RECORD:
                    handleStartRecord(msg);
                    break;
                case MSG_STOP_RECORD:
                    handleStopRecord(msg);
                    break;
                case MSG_SHUTDOWN:
                    synchronized (lock){
                        if(TrafficWatcher.this.handler != null){
                            LogProxy.getInstance().i("TrafficWatcher","循环探测器休眠");
                            // Quitting the looper ends the HandlerThread, and clearing the field
                            // makes the next startRecord or stopRecord create a new one.
                            TrafficWatcher.this.handler.getLooper().quit();
                            TrafficWatcher.this.handler = null;
                        }
                    }
                    break;
            }
        }
    }

    private void recordTraffic() {
        try {
            long curTxBytes = TrafficStats.getTotalTxBytes();
            long txBytes = curTxBytes - lastTxBytes;
            LogProxy.getInstance().i("TrafficWatcher","recordInner() 上传流量为 txBytes=" + txBytes);
            // Fewer than 50 bytes sent in an interval counts as a quiet poll. Three quiet polls in
            // a row give bytes 500, 1000, 1500 and peakBytes 1000, 1500, 2000, so the soft limit
            // trips on the third poll and the hard limit on the fourth (bytes 2000, peakBytes
            // 2500).
            if (txBytes < 50) {
                LogProxy.getInstance().i("TrafficWatcher","recordInner() 出现真空期");
                // 上传流量几乎为0，说明可能出现真空期，累加各文件段的流量指标
                for (TrafficRecord record : records.values()) {
                    record.bytes += 500;
                    record.peakBytes = record.bytes + 500;
                }
            } else {
                // 上传流量正常，重置指标
                for (TrafficRecord record : records.values()) {
                    // peakBytes is left as it is, so exceedsHardLimit can stay true after traffic
                    // resumes until the next quiet poll recomputes it from the reset counter.
                    record.bytes = 0;
                }
            }
            lastTxBytes = curTxBytes;
        } catch (Exception e) {
            Log.w("TrafficWatcher", "An exception occured during recordInner()!", e);
        }
        // Rescheduled even after an exception; the chain ends only when handleStopRecord removes
        // the pending poll or shutdown clears the handler.
        synchronized (lock){
            if(TrafficWatcher.this.handler != null){
                Message msg = handler.obtainMessage(MSG_RECORD_TRAFFIC);
                handler.sendMessageDelayed(msg, 500);
            }
        }
    }

    private void handleStartRecord(Message msg) {
        FileSegment key = (FileSegment) msg.obj;
        if(!records.containsKey(key)) {
            TrafficRecord record = new TrafficRecord();
            records.put(key, record);
        }
        // Size 1 also holds when the only tracked segment is started again, which likewise resets
        // the baseline and restarts the timer.
        if (records.size() == 1) {
            synchronized (lock){
                if (TrafficWatcher.this.handler != null) {
                    // 刚刚发现第一个文件段现在启动定时流量探测器
                    LogProxy.getInstance().i("TrafficWatcher","startRecordInner() 启动循环探测");
                    handler.removeMessages(MSG_SHUTDOWN);
                    // Dropping any queued poll keeps exactly one poll chain running.
                    handler.removeMessages(MSG_RECORD_TRAFFIC);
                    Message messageRecord = handler.obtainMessage(MSG_RECORD_TRAFFIC);
                    lastTxBytes = TrafficStats.getTotalTxBytes();
                    handler.sendMessageDelayed(messageRecord, 500);
                }
            }

        }
    }

    private void handleStopRecord(Message msg) {
        FileSegment key = (FileSegment) msg.obj;
        // A key that is not tracked changes nothing here, but an empty map still schedules a
        // shutdown.
        records.remove(key);
        if (records.isEmpty()) {
            synchronized (lock){
                if(TrafficWatcher.this.handler != null){
                    // 没有文件进度需要监听关闭探测器
                    LogProxy.getInstance().i("TrafficWatcher","startRecordInner() 结束循环探测");
                    handler.removeMessages(MSG_RECORD_TRAFFIC);
                    Message message = handler.obtainMessage(MSG_SHUTDOWN);
                    // Shutdown is delayed 60 s; a MSG_START_RECORD arriving meanwhile restarts
                    // polling and cancels the pending shutdown.
                    handler.sendMessageDelayed(message, 60000);
                }
            }
        }
    }

    
    public void startRecord(FileSegment key) {
        if (!enabled) {
            return;
        }
        synchronized (lock){
            if(TrafficWatcher.this.handler == null){
                HandlerThread handlerThread=new HandlerThread("TrafficWatcher",android.os.Process.THREAD_PRIORITY_BACKGROUND);
                handlerThread.start();
                TrafficWatcher.this.handler = new TrafficHandler(handlerThread.getLooper());
            }
            Message msg = handler.obtainMessage(MSG_START_RECORD);
            msg.obj = key;
            // Only the newest pending start per key is kept; starts for different keys are all
            // delivered.
            handler.removeMessages(MSG_START_RECORD, key);
            handler.sendMessageDelayed(msg, 0);
        }
    }
    
    public void stopRecord(FileSegment key) {
        if (!enabled) {
            return;
        }
        synchronized (lock){
            // A stop with no live handler spawns a thread that finds the map empty and schedules
            // its own shutdown.
            if(TrafficWatcher.this.handler == null){
                HandlerThread handlerThread=new HandlerThread("TrafficWatcher",android.os.Process.THREAD_PRIORITY_BACKGROUND);
                handlerThread.start();
                TrafficWatcher.this.handler = new TrafficHandler(handlerThread.getLooper());
            }
            Message msg = handler.obtainMessage(MSG_STOP_RECORD);
            msg.obj = key;
            handler.removeMessages(MSG_STOP_RECORD, key);
            handler.sendMessageDelayed(msg, 0);
        }
    }
    
    /**
     * Returns null for a segment that was never started, has been stopped, or whose start message
     * has not been handled yet.
     */
    public TrafficRecord getRecord(FileSegment key) {
        return records.get(key);
    }
    
    public static final class TrafficRecord {
        public long bytes;
        public long peakBytes;
        /**
         * 是否超了软限制
         */
        public boolean exceedsSoftLimit() {
            return bytes > 1000;
        }
        /**
         * 是否超了硬限制
         */
        public boolean exceedsHardLimit() {
            return peakBytes > 2000;
        }
    }
    
}
