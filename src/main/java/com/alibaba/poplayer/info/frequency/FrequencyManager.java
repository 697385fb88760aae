/*
 * Frequency record of one config item: the number of pops in each time segment, keyed by segment
 * index.
 */
package com.alibaba.poplayer.info.frequency;

import java.util.HashMap;
import java.util.Map;

/**
 * 频次：时间按 freqSecs 切成段，记每段里弹出的次数。
 */
public class FrequencyManager {

    public static class FrequencyInfo {
        public String uuid;
        /**
         * 当前所在的时间段序号。
         */
        public long curFIndex;
        /**
         * 时间段序号 -> 该段弹出次数。
         */
        public Map<Long, Integer> popInfoMap = new HashMap<>();
    }
}
