// Stand-in for MediaTek's performance service: a Gpu level asked for a time.
package com.mediatek.pps;

public class GpuResource extends PPS.Resource {

    GpuResource(int level, int timeout) {
        super(level, timeout);
    }

    public static class GpuResourceBuilder {
        private int level;
        private int timeout;

        public GpuResourceBuilder setGpuLevel(int level) {
            this.level = level;
            return this;
        }

        public GpuResourceBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public GpuResource create() {
            return new GpuResource(level, timeout);
        }
    }
}
