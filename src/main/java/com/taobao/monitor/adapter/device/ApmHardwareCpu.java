package com.taobao.monitor.adapter.device;

/**
 * Scores the fastest core's top frequency (GHz) from 2 to 10; an unreadable frequency gets the
 * middle score 5. The fallback score, used in place of a GPU score, rates the slowest core.
 */
public class ApmHardwareCpu implements ApmCalScore {

    private final ApmHardWareInfo hardWareInfo;

    ApmHardwareCpu(ApmHardWareInfo hardWareInfo) {
        this.hardWareInfo = hardWareInfo;
    }

    @Override
    public int getScore() {
        return scoreFreq(hardWareInfo.maxCpuFreq);
    }

    int getFallbackScore(ApmHardWareInfo info) {
        return scoreFreq(info.minCpuFreq);
    }

    private static int scoreFreq(float freq) {
        if (freq <= 0) {
            return 5;
        } else if (freq >= 2.8f) {
            return 10;
        } else if (freq >= 2.4f) {
            return 9;
        } else if (freq >= 2.0f) {
            return 8;
        } else if (freq >= 1.8f) {
            return 7;
        } else if (freq >= 1.5f) {
            return 5;
        } else if (freq >= 1.2f) {
            return 3;
        }
        return 2;
    }
}
