/*
 * Checks each per-minute record against its configured threshold and raises an alarm for every
 * record whose count is strictly higher. Each alarm is reported twice: as a runtime error through
 * MessageMonitor and as a failure with value "1" through MsgMonitor, both keyed by the record's
 * dimension. The input list has the form that CTProcessNode.handle returns.
 */
package com.taobao.message.kit.apmmonitor.business.node;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.apmmonitor.business.config.CTConfiger;
import com.taobao.message.kit.apmmonitor.business.data.CTForCommitData;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.kit.util.MsgMonitor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * CT alarm execution node.
 *
 */

public class CTAlarmNode extends ChainNode<List<CTForCommitData>, Boolean> {

    private void alarm(CTForCommitData forCommitData) {
        MsgRTExceptionInfo exceptionInfo = new MsgRTExceptionInfo();
        // The trace id and the extra parameters carry the key, the count and the time as strings,
        // so the error report shows which key went over.
        exceptionInfo.setTraceId("CT_" + forCommitData.getDimen());
        exceptionInfo.setmErrCode(MsgErrorCode.MSG_ERR_COUNT_MONITOR);
        exceptionInfo.setmExtParams(new HashMap<String, String>() {{
            put("minuteMaxCount", forCommitData.getMinuteMaxCount() + "");
            put("minuteMaxCountTimeMills", forCommitData.getMinuteMaxCountTimeMills() + "");
        }});
        MessageMonitor.submitRTError(exceptionInfo);
    }

    private void commitAlarm(CTForCommitData forCommitData) {
        MsgMonitor.commitFail("MsgMonitor", "MaxCountPerMinuteThresholdAlarm",
                null, forCommitData.getDimen(), "1");
    }

    @Override
    public Object handle(List<CTForCommitData> forCommitTimeliness) {
        if (forCommitTimeliness == null || forCommitTimeliness.size() == 0) {
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitors", "CTAlarmNode pass  ");
            }
            return false;
        }
        Integer threshold;
        boolean result = false;
        long hd = System.currentTimeMillis();
        CTForCommitData forCommitData;
        // result is set in the loop's update clause, so it becomes true after the first record
        // whether or not any alarm fired; it stays false only for a null or empty list.
        for (Iterator<CTForCommitData> iterator = forCommitTimeliness.iterator(); iterator.hasNext(); result = true) {
            forCommitData = iterator.next();
            threshold = CTConfiger.getInstance().getAlarmThreshold(forCommitData.getDimen());
            // The comparison is strict: with threshold 30, a count of 31 alarms and a count of 30
            // does not; a null threshold skips the record.
            if (threshold != null && forCommitData.getMinuteMaxCount() > threshold) {
                // Non-release builds log the whole record as JSON; release builds log only the key
                // and the count.
                if (!CTConfiger.getInstance().isRelease()) {
                    MessageLog.e("mmonitors", "CTAlarmNode alarm : " + JSON.toJSONString(forCommitData));
                } else {
                    MessageLog.e("mmonitors", "CTAlarmNode alarm : " + forCommitData.getDimen() + ", " + forCommitData.getMinuteMaxCount());
                }
                alarm(forCommitData);
                commitAlarm(forCommitData);
            }
        }
        long he = System.currentTimeMillis();
        if (MessageLog.isDebug()) {
            MessageLog.d("mmonitors", "CTAlarmNode handle cost " + (he - hd));
        }
        return result;
    }
}
