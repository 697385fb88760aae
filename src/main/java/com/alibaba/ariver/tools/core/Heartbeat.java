/*
 * Keeps the IDE channel alive by sending an empty HEARTBEAT request whenever no message has gone
 * out for a full interval. The object reschedules itself through the RequestDispatcher, whose last
 * send time drives each decision, so ordinary traffic pushes the next heartbeat back.
 * startHeartbeat schedules the first run one interval out, and terminateHeartbeat removes the
 * pending run.
 */
package com.alibaba.ariver.tools.core;

import android.os.SystemClock;
import android.support.annotation.Keep;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.OperationRequest;
import com.alibaba.fastjson.JSONObject;

/**
 * handle heartbeat
 */
@Keep
public class Heartbeat implements Runnable {

    private static final String LOG_TAG = "RVTools_Heartbeat";

    // 60s 默认心跳时间间隔
    private static final long DEFAULT_HEARTBEAT_INTERVAL = 1000 * 60;

    private static final JSONObject EMPTY_MESSAGE = new JSONObject();

    private long mHeartbeatInterval;

    private RequestDispatcher mDispatcher;

    public Heartbeat(RequestDispatcher dispatcher) {
        mDispatcher = dispatcher;
        mHeartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL;
    }

    /**
     * compute time before next heartbeat start
     *
     * @return remaining milliseconds, or -1 if no message has been sent yet
     */
    private long calcDistance() {
        // With a 60000 ms interval and a last send at 100000, a current time of 130000 gives 30000
        // ms left. A current time of 170000 gives -10000, which means a heartbeat is due.
        long lastMsgSendTime = mDispatcher.getLastMsgSendTime();
        // A non-positive send time is treated as nothing sent yet.
        if (lastMsgSendTime <= 0) {
            return -1;
        }

        long currentRealTime = SystemClock.elapsedRealtime();
        return mHeartbeatInterval - (currentRealTime - lastMsgSendTime);
    }

    /**
     * can handle request
     *
     * @return true - yes
     */
    private boolean canDispatchRequest() {
        return mDispatcher != null && mDispatcher.canDispatchRequest();
    }

    /**
     * send heartbeat message to ide channel server.
     */
    private void sendHeartbeatMessage() {
        OperationRequest request = OperationRequest.obtain(MessageType.HEARTBEAT, EMPTY_MESSAGE);
        RVLogger.d(LOG_TAG, "client send heartbeat: " + request.toJSONString());
        mDispatcher.dispatchRequest(request);
    }

    @Override
    public void run() {
        // When the dispatcher cannot take requests the loop ends without rescheduling, and only
        // startHeartbeat restarts it.
        if (!canDispatchRequest()) {
            RVLogger.d(LOG_TAG, "canDispatchRequest=false");
            return;
        }
        long distance = calcDistance();
        RVLogger.d(LOG_TAG, "distance: " + distance);
        // Zero or negative remaining time sends a heartbeat now. This includes -1, which means
        // nothing has been sent yet.
        boolean skipThisTurn = distance <= 0;
        if (skipThisTurn) {
            sendHeartbeatMessage();
        }

        // After a send, the next run comes one interval minus the overshoot: -10000 becomes 50000
        // and -1 becomes 59999.
        if (distance <= 0) {
            distance += mHeartbeatInterval;
        }

        // Limits the delay to one interval; a larger value only arises when the last send time is
        // later than the current clock.
        if (distance > mHeartbeatInterval) {
            distance = mHeartbeatInterval;
        }

        mDispatcher.dispatchRunnable(this, distance);
    }

    public void setHeartbeatInterval(long interval) {
        // Non-positive values fall back to the 60 s default. The new value is used the next time
        // run computes a delay.
        if (interval <= 0) {
            mHeartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL;
        } else {
            mHeartbeatInterval = interval;
        }
    }

    public void startHeartbeat() {
        mDispatcher.dispatchRunnable(this, mHeartbeatInterval);
    }

    public void terminateHeartbeat() {
        mDispatcher.removeRunnable(this);
    }
}
