/*
 * Global statistics; for now, a record of the most recently created fragments.
 */
package com.taobao.monitor.impl.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局统计：最近创建的Fragment
 */
public class GlobalStats {

    /**
     * Keeps the last 10 names.
     */
    public static final Recorder fragmentRecorder = new Recorder(10);

    /**
     * 记下最近的若干个名字
     */
    public static class Recorder {
        private final int capacity;
        private final List<String> names = new ArrayList<>();

        Recorder(int capacity) {
            this.capacity = capacity;
        }

        /**
         * Synchronized so concurrent records keep the size bound. Duplicates are kept, and once
         * the list is over capacity the oldest name goes; for example, the 11th record drops the
         * 1st.
         */
        public synchronized void record(String name) {
            names.add(name);
            if (names.size() > capacity) {
                names.remove(0);
            }
        }
    }
}
