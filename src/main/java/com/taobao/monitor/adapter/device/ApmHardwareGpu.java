package com.taobao.monitor.adapter.device;

/**
 * Scores the GPU's top frequency (MHz) from 2 to 10; 0 when it cannot be read, which tells the
 * caller to estimate from the CPU instead.
 */
public class ApmHardwareGpu implements ApmCalScore {

    private final ApmHardWareInfo hardWareInfo;

    ApmHardwareGpu(ApmHardWareInfo hardWareInfo) {
        this.hardWareInfo = hardWareInfo;
    }

    @Override
    public int getScore() {
        long freq = hardWareInfo.readGpuMaxFreq();
        if (freq <= 0) {
            return 0;
        } else if (freq >= 800) {
            return 10;
        } else if (freq >= 650) {
            return 8;
        } else if (freq >= 500) {
            return 6;
        } else if (freq >= 400) {
            return 4;
        }
        return 2;
    }
}
