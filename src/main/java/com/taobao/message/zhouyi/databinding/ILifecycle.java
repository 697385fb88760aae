/*
 * Four activity lifecycle hooks plus a view-created hook for implementers.
 */
package com.taobao.message.zhouyi.databinding;

/**
 * 生命周期回调
 *
 */
public interface ILifecycle {
    void onActivityResume();
    void onActivityStop();
    void onActivityPause();
    void onActivityDestory();
    void onViewCreated();
}
