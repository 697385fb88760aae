package com.taobao.android.dxcontainer;

/**
 * A container's settings: its biz type, which its DinamicX engine takes too.
 */
public class DXContainerEngineConfig {
    final String bizType;

    private DXContainerEngineConfig(Builder b) {
        this.bizType = b.bizType;
    }

    public String getBizType() {
        return bizType;
    }

    public static class Builder {
        private final String bizType;

        public Builder(String bizType) {
            this.bizType = bizType;
        }

        public DXContainerEngineConfig a() {
            return new DXContainerEngineConfig(this);
        }
    }
}
