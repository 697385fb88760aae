// Stand-in for MediaTek's performance service: a Io level asked for a time.
package com.mediatek.pps;

public class IoResource extends PPS.Resource {

    IoResource(int level, int timeout) {
        super(level, timeout);
    }

    public static class IoResourceBuilder {
        private int level;
        private int timeout;

        public IoResourceBuilder setIoLevel(int level) {
            this.level = level;
            return this;
        }

        public IoResourceBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public IoResource create() {
            return new IoResource(level, timeout);
        }
    }
}
