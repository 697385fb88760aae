/*
 * Gives each message a sortedTime from its send time times 1000, plus or minus a rolling counter
 * from 0 to 999, so that messages with equal send times still get distinct, ordered values. A
 * single instance per identifier and type pair is kept in GlobalContainer, and the counter is read
 * back from shared preferences under a key made from that pair. Writes of the counter happen on a
 * background thread and are throttled.
 */
package com.taobao.message.datasdk.ripple.datasource.sortedtime;

import com.taobao.message.datasdk.kit.fulllink.FullLinkStatistic;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;

/**
 * Time-sorted helper
 */
public class RippleSortedTimeHelper {
    private static final String TAG = "RippleSortedTimeHelper";
    private String identifier;
    private String type;
    /**
     * Stays within 0..999 after each step, and is restored at construction, defaulting to 0.
     */
    private int increasingFactor;
    /**
     * Time of the last write that was scheduled; used to throttle persistence.
     */
    private long updateIncreasingFactorToLocalTime = 0;
    private static final long TIME_INTERVAL = 5 * 1000;

    private RippleSortedTimeHelper(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
        increasingFactor = SharedPreferencesUtil.getIntSharedPreference(getKey(), 0);
        MessageLog.i(TAG, getKey() + " increasingFactor = " + increasingFactor);
    }

    public static RippleSortedTimeHelper getInstance(String identifier, String type) {
        RippleSortedTimeHelper instance = GlobalContainer.getInstance().get(RippleSortedTimeHelper.class, identifier, type);
        if (instance == null) {
            // Checked again under the lock so that two threads cannot register two instances for
            // the same pair.
            synchronized (RippleSortedTimeHelper.class) {
                instance = GlobalContainer.getInstance().get(RippleSortedTimeHelper.class, identifier, type);
                if (instance == null) {
                    instance = new RippleSortedTimeHelper(identifier, type);
                    GlobalContainer.getInstance().register(RippleSortedTimeHelper.class, identifier, type, instance);
                }
            }
        }
        return instance;
    }

    private String getKey() {
        return "ripple_sorted_time_helper_" + identifier + "_" + type;
    }

    /**
     * Generate sorted time for each message
     */
    public void setSortedTime(int listType, List<Message> messages, FetchType fetchType, boolean isUseSendTime) {
        MessageLog.i(FullLinkStatistic.TAG, "begin setSortedTime");
        if(CollectionUtil.isEmpty(messages)){
            return;
        }
        if(isUseSendTime){
            //Use the send time as the sorted time
            for (Message message : messages) {
                // In this mode the counter is neither advanced nor saved.
                message.setSortedTime(message.getSendTime() * 1000L);
            }
            return;
        }
        //sortedTime = sendTime * 1000 -/+ increasingFactor, the factor cycling through 0..999
        for (Message message : messages) {
            // Example with factor 998, a new fetch and two messages sent at 100: the first gets
            // 100998 and the second 100999, and the factor then wraps to 0. Old fetches subtract
            // instead.
            if (fetchType == FetchType.FetchTypeOld) {
                message.setSortedTime(message.getSendTime() * 1000L - increasingFactor);
            } else {
                message.setSortedTime(message.getSendTime() * 1000L + increasingFactor);
            }
            increasingFactor++;
            if (increasingFactor >= 1000) {
                increasingFactor = increasingFactor - 1000;
            }
        }

        MessageLog.i(FullLinkStatistic.TAG, "inner setSortedTime");

        //Persist the factor for batches, or for single messages on every fifth increment
        if (messages.size() > 1) {
            MessageLog.i(TAG, "message.size > 1, addIntShared(" + increasingFactor + ")");
            updateIncreasingFactorToLocal(getKey(), increasingFactor);
        } else if (increasingFactor % 5 == 0) {
            MessageLog.i(TAG, "increasingFactor % 5 == 0, increasingFactor = " + increasingFactor);
            updateIncreasingFactorToLocal(getKey(), increasingFactor);
        }
        MessageLog.i(FullLinkStatistic.TAG, "end setSortedTime");
    }

    private void updateIncreasingFactorToLocal(final String key, final int increasingFactor) {
        long current = System.currentTimeMillis();
        // Writes at most once every 5 seconds; a value skipped here is not retried, so the counter
        // restored on the next start may lag behind.
        if (current - updateIncreasingFactorToLocalTime < TIME_INTERVAL) {
            return;
        }
        updateIncreasingFactorToLocalTime = current;
        // The factor passed in is captured as a final value, so the background write stores the
        // value at the time of the call.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                SharedPreferencesUtil.addIntSharedPreference(key, increasingFactor);
            }
        });
    }
}
