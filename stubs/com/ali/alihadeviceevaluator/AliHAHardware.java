// Stand-in for the device evaluator SDK: d() gives the outline of this device, whose level a (0 high, 1 medium, 2 low) is judged from the processor count and the heap the runtime allows; c() its memory (the heap limit in MB).
package com.ali.alihadeviceevaluator;

public class AliHAHardware {
    private static final AliHAHardware INSTANCE = new AliHAHardware();

    public static AliHAHardware getInstance() {
        return INSTANCE;
    }

    public OutlineInfo d() {
        OutlineInfo info = new OutlineInfo();
        int cpus = Runtime.getRuntime().availableProcessors();
        long heapMb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        if (cpus >= 8 && heapMb >= 256) {
            info.a = 0;
        } else if (cpus >= 4 && heapMb >= 128) {
            info.a = 1;
        } else {
            info.a = 2;
        }
        return info;
    }

    public static class OutlineInfo {
        public int a;
    }

    /** The memory of this device: j is the heap the runtime allows, in MB. */
    public MemoryInfo c() {
        MemoryInfo info = new MemoryInfo();
        info.j = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
        return info;
    }

    public static class MemoryInfo {
        public int j;
    }
}
