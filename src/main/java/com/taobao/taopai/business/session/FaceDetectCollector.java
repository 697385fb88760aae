/*
 * Measures how long face detection takes over a time window and reports the total time and count
 * to waiting listeners. A caller registers a listener with addListener, which turns collecting on
 * and arms a timeout. onDetectBegin and onDetectEnd then time each detection. Once a begin arrives
 * at least collectWindowMs after the window opened, the totals go to every listener and the list
 * is cleared. If no detection begins before the timeout fires, listeners get an empty result
 * instead. The window counters are plain fields, while collecting and detecting are atomic flags.
 */
package com.taobao.taopai.business.session;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.recoder.FaceDetectWorker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceDetectCollector implements FaceDetectWorker.StatisticsCallback, Handler.Callback {

    private static final int FACE_DETECT_COLLECTOR = 110;

    //用于设置采集窗口时间，所采集的人脸识别的时间在窗口期被汇总
    private long collectWindowMs = 1000;
    //该变量表示是否处于采集状态
    private AtomicBoolean collecting = new AtomicBoolean(false);
    //该列表用于存放onCollectorComplete监听器
    private List<OnFaceCollectorListener> listeners = new CopyOnWriteArrayList<>();
    //该变量表示人脸识别是否正在执行
    private AtomicBoolean detecting = new AtomicBoolean(false);
    //该变量标示当前采集窗口是否被启动
    private boolean windowStarted = false;
    //采集窗口的起始时间
    private long windowStartTime;
    //本次人脸识别的开始时间
    private long detectStartTime;
    //在时间窗口期内人脸识别执行的总时间
    private long totalDetectTime;
    //在时间窗口期内人脸识别执行的总次数
    private int detectCount;
    /**
     * Built with the looper-less Handler constructor, so it binds to the looper of the thread that
     * creates this object and delivers the timeout message to handleMessage on that thread.
     */
    private Handler handler = new Handler(this);

    private static long now() {
        return SystemClock.uptimeMillis();
    }
    //该方法用于汇总窗口内的采集信息并通知监听器，随后清空监听器列表
    private void dispatchResults(long cost) {
        double value = totalDetectTime;
        int count = detectCount;
        // Collecting is switched off before listeners run, so a detection that begins in the same
        // call that flushed the window is never counted. Clearing the list afterwards means each
        // listener is notified at most once.
        collecting.set(false);
        //根据采集信息初始化最终的采集对象
        FaceCollectorInfo info = new FaceCollectorInfo(value, count);
        //遍历有用的onCollectorComplete监听器，并执行onCollectorComplete返回采集信息
        for( OnFaceCollectorListener listener : listeners){
            listener.onCollectorComplete(info);
        }
        //清空监听器列表
        listeners.clear();
        Log.debug("FaceDetectCollector","time = "+value +"   count = "+count);
    }
    //该方法被调用时，collecting的值将被设置为true，并且将监听器添入监听器列表中。

    public void addListener(OnFaceCollectorListener l) {
        collecting.set(true);
        listeners.add(l);
        // The timeout is 1.5 times the window, 1500 ms with the default 1000 ms. It is armed only
        // when none is pending, so listeners added close together share one deadline.
        if (!handler.hasMessages(FACE_DETECT_COLLECTOR)){
            handler.sendEmptyMessageDelayed(FACE_DETECT_COLLECTOR,collectWindowMs + (collectWindowMs/2));
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == FACE_DETECT_COLLECTOR){
            // This is the timeout path: no detection began in time, so each listener receives a
            // FaceCollectorInfo with totalTime 0 and count 0, and the list is emptied.
            collecting.set(false);
            for( OnFaceCollectorListener listener : listeners){
                listener.onCollectorComplete(new FaceCollectorInfo());
            }
            listeners.clear();
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    //当人脸识别开始时将调用该方法
    @Override
    public void onDetectBegin(long contextTimestamp) {
        // With no listener waiting nothing is timed, and detecting is cleared so that the matching
        // onDetectEnd is ignored.
        if (!collecting.get()) {
            detecting.set(false);
            return;
        }

        detecting.set(true);
        // A detection has started, so the timeout is cancelled. From here on, results arrive only
        // through maybeFlushWindow on a later onDetectBegin.
        handler.removeMessages(FACE_DETECT_COLLECTOR);

        final long now = now();

        //如果采集窗口没有被启动，则启动该窗口，并更改属性
        if (!windowStarted) {
            windowStarted = true;
            windowStartTime = now;
        }

        detectStartTime = now;
        maybeFlushWindow(now);
    }
    //当人脸识别结束是，将调用该方法
    @Override
    public void onDetectEnd(long contextTimestamp) {
        // Ends are ignored when no collection is running or no timed begin preceded them. One such
        // case is the detection begun at the moment the window flushed.
        if (!collecting.get() || !detecting.get()) {
            return;
        }

        final long now = now();
        final long cost = now - detectStartTime;
        detectCount += 1;
        totalDetectTime += cost;
    }

    private void maybeFlushWindow(long now) {
        // Example with the default 1000 ms window: begins at 0, 400 and 800 ms, each lasting 30
        // ms, give count 3 and 90 ms in total. The begin at 1000 ms finds windowTime 1000 and
        // dispatches those totals. The next collected begin then opens a new window.
        final long windowTime = now - windowStartTime;

        //如果当前采集的时间长度大于指定的时间窗口长度，则结束当前采集
        if (windowTime >= collectWindowMs) {
            dispatchResults(windowTime);

            windowStarted = false;
            totalDetectTime = 0L;
            detectCount = 0;
        }
    }

    public interface OnFaceCollectorListener {
        //当人脸识别采集均结束后，该方法将被调用
        void onCollectorComplete(FaceCollectorInfo info);
    }
    //该类用于描述采集结果对象，totalTime表示人脸识别执行的总时间，count表示执行的总次数
    public static class FaceCollectorInfo {
        public double totalTime;
        public int count;

        /**
         * The empty constructor leaves totalTime 0 and count 0. handleMessage sends this on
         * timeout.
         */
        public FaceCollectorInfo() {

        }
        public FaceCollectorInfo(double totalTime, int count) {
            this.totalTime = totalTime;
            this.count = count;
        }
    }
}
