/*
 * Counts monitor events per minute under both their dimension and their monitor point. When a
 * later minute begins, it emits a record for every key whose count in the finished minute beat
 * that key's highest count so far. countMap holds the running tallies, maxCountMap the all-time
 * highs, and currentMinuteSlice the minute being counted; all three persist across handle calls.
 * handle returns the new records, and the list is empty while the minute stays the same.
 */
package com.taobao.message.kit.apmmonitor.business.node;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.apmmonitor.business.config.CTConfiger;
import com.taobao.message.kit.apmmonitor.business.data.CTForCommitData;
import com.taobao.message.kit.apmmonitor.business.data.CTKeyData;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.apmmonitor.toolbox.TimeSliceUtil;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * CT processing execution node.
 */
public class CTProcessNode extends ChainNode<CountMonitorData, Boolean> {

    /**
     * The collector of the monitor data, in the one minute range.
     * Key: dimension or monitor point.
     */
    private Map<String, CTKeyData> countMap;

    /**
     * The collector of the historical  maximum  monitor data.
     * Key: dimension or monitor point.
     */
    private Map<String, Long> maxCountMap;

    /**
     * The time slice of current minute.
     */
    private long currentMinuteSlice;

    /**
     * The constructor counts one event for the collector thread itself, so that key exists from
     * the start; currentMinuteSlice is still 0, so the first handle call with a slice above 0
     * closes this opening minute.
     */
    public CTProcessNode() {
        this.countMap = new ConcurrentHashMap<>(16);
        this.maxCountMap = new ConcurrentHashMap<>(16);
        // first monitor data
        count(new CountMonitorData("MP_HANDLE_THREAD_CT", "CountCollectorThread", "CountCollectorThread"));
    }

    /**
     * Each event counts under two keys; if the dimension and the monitor point are the same
     * string, that key goes up by two.
     */
    private void count(CountMonitorData monitorData) {

        countData(monitorData, monitorData.getDimen());
        countData(monitorData, monitorData.getMonitorPoint());

    }

    private void countData(CountMonitorData monitorData, String point) {
        CTKeyData ctKeyData = countMap.get(point);
        // A new key starts at 1 rather than 0 because the event being counted is its first; later
        // events increment the same AtomicLong.
        if (ctKeyData == null) {
            ctKeyData = new CTKeyData();
            ctKeyData.setCurrCount(new AtomicLong(1L));
            countMap.put(point, ctKeyData);
        } else {
            ctKeyData.getCurrCount().incrementAndGet();
        }
        ctKeyData.setCurrCountTimeMills(monitorData.getCurrentTimeMills());
    }

    private void swipe(List<CTForCommitData> outList) {

        Iterator<Map.Entry<String, CTKeyData>> entryItr = countMap.entrySet().iterator();
        while (entryItr.hasNext()) {
            Map.Entry<String, CTKeyData> entry = entryItr.next();
            try {
                long count = entry.getValue().getCurrCount().get();
                // Keys with no events in the finished minute are skipped, so they neither report
                // nor change their stored maximum.
                if (count == 0) {
                    continue;
                }
                String point = entry.getKey();
                Long maxCount = maxCountMap.get(point);
                // Only a new high is reported: with a stored max of 30, a count of 31 gives a
                // record and stores 31, and a later minute with 25 gives nothing. A key's first
                // non-zero minute always reports.
                if (maxCount == null || maxCount < count) {
                    maxCount = count;
                    CTForCommitData data = new CTForCommitData();
                    data.setMinuteMaxCount(maxCount);
                    data.setDimen(point);
                    data.setMinuteMaxCountTimeMills(entry.getValue().getCurrCountTimeMills());
                    maxCountMap.put(point, maxCount);
                    outList.add(data);
                }
            } catch (Throwable e) {
                MessageLog.e(e.toString());
            }
            // The reset runs after the try, so a key's tally is cleared for the next minute even
            // when building its record failed.
            entry.getValue().getCurrCount().set(0L);
        }
    }

    @Override
    public Object handle(CountMonitorData monitorData) {
        if (monitorData == null) {
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitors", "CTCommitNode pass ");
            }
            return null;
        }
        long hd = System.currentTimeMillis();
        long minuteSlice = TimeSliceUtil.getMinuteSlice(monitorData.getRealtimeMillis());
        List<CTForCommitData> result = new ArrayList<>(countMap.size());

        if (minuteSlice == currentMinuteSlice) {
            //same minute
            count(monitorData);
        } else if (minuteSlice > currentMinuteSlice) {
            //new minute
            currentMinuteSlice = minuteSlice;
            // The old minute must be closed before counting, otherwise this event, which belongs
            // to the new minute, would be added to the finished minute's total.
            swipe(result);
            count(monitorData);
        } else {
            //can't happen
            if (MessageLog.isDebug()) {
                // An event whose slice is earlier than the current minute lands here and is not
                // counted.
                MessageLog.d("mmonitors", "CTProcessNode can't happen ");
            }
        }
        long matchCost = System.currentTimeMillis();
        if (!CTConfiger.getInstance().isRelease()) {
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitor", "CTProcessNode process: " + JSON.toJSONString(monitorData));
            }
        } else {
            MessageLog.e("mmonitor", "CTProcessNode process: " + monitorData.getDimen());
        }
        long he = System.currentTimeMillis();
        if (MessageLog.isDebug()) {
            MessageLog.d("mmonitors", "CTProcessNode cost " + (he - hd) + ", parse cost: " + (matchCost - hd));
        }
        return result;
    }
}
