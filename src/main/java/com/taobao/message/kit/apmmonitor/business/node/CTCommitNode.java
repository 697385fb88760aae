/*
 * Reports every per-minute record twice to MsgMonitor: as a failure entry whose value is the
 * count, and as a stat sample with dimension "cpoint" set to the key and measure "max" set to the
 * count. The stat schema is registered before the first stat commit. The input list is returned
 * unchanged, so a later node in the chain gets the same records.
 */
package com.taobao.message.kit.apmmonitor.business.node;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.apmmonitor.business.config.CTConfiger;
import com.taobao.message.kit.apmmonitor.business.data.CTForCommitData;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * CT commit execution node.
 *
 */

public class CTCommitNode extends ChainNode<List<CTForCommitData>, Boolean> {

    private void commitAlarm(CTForCommitData forCommitData) {
        MsgMonitor.commitFail("MsgMonitor", "MaxCountPerMinuteAlarm",
                null, forCommitData.getDimen(), String.valueOf(forCommitData.getMinuteMaxCount()));
    }

    /**
     * Per-instance flag: register must run before the first commitStat on MaxCountPerMinuteStat,
     * and this flag limits it to one call per node.
     */
    private boolean registered;

    private void checkRegister() {
        if (!registered) {
            ArrayList<String> dimans = new ArrayList<>();
            dimans.add("cpoint");
            ArrayList<String> measures = new ArrayList<>();
            measures.add("max");
            MsgMonitor.register("MsgMonitor", "MaxCountPerMinuteStat", dimans, measures);
            registered = true;
        }
    }

    private void commitStat(CTForCommitData forCommitData) {
        checkRegister();
        Map<String, String> dimens = new HashMap<>();
        dimens.put("cpoint", forCommitData.getDimen());
        Map<String, Double> measures = new HashMap<>();
        // The long count is widened to double because the measure map holds Double values; e.g. 42
        // becomes 42.0.
        measures.put("max", (double) forCommitData.getMinuteMaxCount());
        MsgMonitor.commitStat("MsgMonitor", "MaxCountPerMinuteStat", dimens, measures);
    }

    @Override
    public Object handle(List<CTForCommitData> forCommitTimeliness) {
        if (forCommitTimeliness == null || forCommitTimeliness.size() == 0) {
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitors", "CTCommitNode pass ");
            }
            // A null or empty input is returned as it came, so a null input is passed on as null.
            return forCommitTimeliness;
        }
        long hd = System.currentTimeMillis();
        CTForCommitData forCommitData;
        for (Iterator<CTForCommitData> iterator = forCommitTimeliness.iterator(); iterator.hasNext(); ) {
            forCommitData = iterator.next();
            if (!CTConfiger.getInstance().isRelease()) {
                if (MessageLog.isDebug()) {
                    MessageLog.d("mmonitors", "CTCommitNode commit: " + JSON.toJSONString(forCommitData));
                }
            } else {
                if (MessageLog.isDebug()) {
                    MessageLog.d("mmonitors", "CTCommitNode commit: " + forCommitData.getDimen());
                }
            }
            // No threshold applies here, unlike in CTAlarmNode: every record is committed.
            commitAlarm(forCommitData);
            commitStat(forCommitData);
        }
        long he = System.currentTimeMillis();
        if (MessageLog.isDebug()) {
            MessageLog.d("mmonitors", "CTCommitNode handle cost " + (he - hd));
        }
        return forCommitTimeliness;
    }
}
