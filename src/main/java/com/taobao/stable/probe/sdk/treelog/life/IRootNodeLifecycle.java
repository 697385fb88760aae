package com.taobao.stable.probe.sdk.treelog.life;

/**
 * 根节点（页面）生命周期的打点钩子
 */
public interface IRootNodeLifecycle {
}
