// Stand-in for MediaTek's performance service: a Cpu level asked for a time.
package com.mediatek.pps;

public class CpuResource extends PPS.Resource {

    CpuResource(int level, int timeout) {
        super(level, timeout);
    }

    public static class CpuResourceBuilder {
        private int level;
        private int timeout;

        public CpuResourceBuilder setCpuLevel(int level) {
            this.level = level;
            return this;
        }

        public CpuResourceBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public CpuResource create() {
            return new CpuResource(level, timeout);
        }
    }
}
