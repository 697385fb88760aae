package com.taobao.android.dinamicx;

/**
 * An engine's settings: its biz type (the name its templates and errors go under) and how often
 * it looks for newer templates.
 */
public class DXEngineConfig {
    final String bizType;
    final int periodTime;

    public DXEngineConfig(String bizType) {
        this(new Builder(bizType));
    }

    private DXEngineConfig(Builder b) {
        this.bizType = b.bizType;
        this.periodTime = b.periodTime;
    }

    public String a() {
        return bizType;
    }

    public static class Builder {
        private final String bizType;
        private int periodTime;

        public Builder(String bizType) {
            this.bizType = bizType;
        }

        public Builder a(int periodTime) {
            this.periodTime = periodTime;
            return this;
        }

        public DXEngineConfig a() {
            return new DXEngineConfig(this);
        }
    }
}
