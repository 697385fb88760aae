/*
 * Chain node that returns count data unchanged after an optional debug log; the chain
 * CTMonitorChain builds does not include it.
 */
package com.taobao.message.kit.apmmonitor.business.node;

import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.util.MessageLog;

/**
 * 预处理 无业务
 *
 */
public class CTPreProcessNode extends ChainNode<CountMonitorData, Boolean> {
    @Override
    public Object handle(CountMonitorData data) {
        if (MessageLog.isDebug()) {
            MessageLog.d("mmonitors", "CTPreProcessNode");
        }
        return data;
    }
}
