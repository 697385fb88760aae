// Stand-in for the ACCS long-link SDK: a client's settings.
package com.taobao.accs;

public class AccsClientConfig {
    public final String appKey;
    public final int configEnv;
    public final String tag;

    private AccsClientConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.configEnv = builder.configEnv;
        this.tag = builder.tag;
    }

    public static class Builder {
        private String appKey;
        private int configEnv;
        private String tag = "default";

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setConfigEnv(int configEnv) {
            this.configEnv = configEnv;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AccsClientConfig build() throws AccsException {
            return new AccsClientConfig(this);
        }
    }
}
