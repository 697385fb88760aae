/*
 * Base model for one transition: it keeps the start time and duration given to its constructor,
 * and each subclass supplies a fragment shader source string and a name.
 */
package com.taobao.gpuview.support.trans.transtion;

/**
 * 用于描述每个转场的数据模型
 */
public abstract class UGCTransition {
    // 转场效果开始时间
    protected long startTime;
    // 转场效果持续时间
    protected long duration;

    public UGCTransition(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * 返回当前转场GLSL
     */
    public abstract String getFragmentShader();

    /**
     * 返回转场名字
     */
    public abstract String getTransitionName();
}
