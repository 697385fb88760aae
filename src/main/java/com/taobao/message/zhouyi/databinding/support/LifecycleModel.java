/*
 * Five no-argument lifecycle hooks: create, resume, pause, stop and destroy.
 */
package com.taobao.message.zhouyi.databinding.support;

public interface LifecycleModel {

    public void onCreate();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onDestroy();
}
