/*
 * Scores the processor count the runtime reports on a 2 to 10 scale: 8 cores score 9, 3 cores
 * score 4 and a single core scores 2.
 */
package com.taobao.monitor.adapter.device;

public class ApmHardwareCpuCount implements ApmCalScore {
    @Override
    public int getScore() {
        int score = 0;
        int cpuCount = Runtime.getRuntime().availableProcessors();

        if (cpuCount >= 16) {
            score = 10;
        } else if (cpuCount >= 8) {
            score = 9;
        } else if (cpuCount >= 6) {
            score = 8;
        } else if (cpuCount >= 4) {
            score = 6;
        } else if (cpuCount >= 2) {
            score = 4;
        } else {
            score = 2;
        }
        return score;
    }
}
