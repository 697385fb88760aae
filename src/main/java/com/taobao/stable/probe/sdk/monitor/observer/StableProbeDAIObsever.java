/*
 * A single no-argument callback, onComplete, that carries no result data.
 */
package com.taobao.stable.probe.sdk.monitor.observer;

/**
 * 根节点的数据上报（端智能、日志）完成后的通知
 */
public interface StableProbeDAIObsever {
    void onComplete();
}
