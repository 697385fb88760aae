/*
 * Monitor info for one input/output pair: both are registered as params named "input" and
 * "output", and the error code is fixed at 20000. getRootNode prefers a root node looked up by the
 * input's type and falls back to the inherited node when the input is null or the lookup throws.
 */
package com.taobao.stable.probe.proxy.monitor;

import com.taobao.stable.probe.dai.StableProbeDAIInput;
import com.taobao.stable.probe.dai.StableProbeDAIOutput;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;
import com.taobao.stable.probe.sdk.treelog.service.impl.TreeLogNodeService;

/**
 * dai输入输出 参数的监控数据bean
 */
public class StableProbeDAIMonitorInfo extends StableProbeMonitorInfo {


    private StableProbeDAIInput input;
    private StableProbeDAIOutput output;

    public StableProbeDAIMonitorInfo(StableProbeDAIInput input, StableProbeDAIOutput output){
        this.input = input;
        param("input", this.input);

        this.output = output;
        param("output", this.output);
        this.errorCode = 20000;
    }

    @Override
    public RootNode getRootNode() {
        RootNode rootNode = super.getRootNode();
        if(input != null){
            try {
                // Whatever the lookup returns, null included, replaces the inherited node; only an
                // exception keeps the inherited one.
                rootNode = TreeLogNodeService.getInstance().getRootNode(input.type);
            } catch (Exception e) {
                StableProbeLog.printLog("StableProbeElementMonitorInfo getRootNode " + e.getMessage());
            }
        }
        return rootNode;
    }
}
