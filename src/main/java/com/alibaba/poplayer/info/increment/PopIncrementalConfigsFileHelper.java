/*
 * Holds in memory, for the whole process, the switch for incremental configs and their maximum
 * effect time in seconds. The defaults are enabled and Long.MAX_VALUE; the volatile fields make a
 * value set on one thread visible to readers on others.
 */
package com.alibaba.poplayer.info.increment;

/**
 * 增量配置（推送来的配置）的开关和最长生效时间。
 */
public class PopIncrementalConfigsFileHelper {
    private static final PopIncrementalConfigsFileHelper sInstance = new PopIncrementalConfigsFileHelper();

    private volatile boolean mIncrementEnable = true;
    private volatile long mIncrementMaxEffectTimeSec = Long.MAX_VALUE;

    public static PopIncrementalConfigsFileHelper instance() {
        return sInstance;
    }

    public void updateIncrementEnable(boolean enable) {
        mIncrementEnable = enable;
    }

    public boolean isIncrementEnable() {
        return mIncrementEnable;
    }

    public void setIncrementMaxEffectTimeSec(long sec) {
        mIncrementMaxEffectTimeSec = sec;
    }

    public long getIncrementMaxEffectTimeSec() {
        return mIncrementMaxEffectTimeSec;
    }
}
