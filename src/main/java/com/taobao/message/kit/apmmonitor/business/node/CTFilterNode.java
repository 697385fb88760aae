/*
 * First node of the count-monitor chain: it returns null to drop an event when the config says to
 * filter its dimension or its monitor point, and otherwise returns the same data.
 */
package com.taobao.message.kit.apmmonitor.business.node;

import com.taobao.message.kit.apmmonitor.business.config.CTConfiger;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.util.MessageLog;

/**
 * CM过滤节点
 *
 */
public class CTFilterNode extends ChainNode<CountMonitorData, Boolean> {

    @Override
    public Object handle(CountMonitorData data) {

        // The dimension is checked first; a match on either one is enough to drop the event.
        if (CTConfiger.getInstance().shouldFilter(data.getDimen())
                || CTConfiger.getInstance().shouldFilter(data.getMonitorPoint())) {
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitors", "CTFilterNode pass");
            }
            return null;
        }
        if (MessageLog.isDebug()) {
            MessageLog.d("mmonitors", "CTFilterNode");
        }
        return data;

    }

}
