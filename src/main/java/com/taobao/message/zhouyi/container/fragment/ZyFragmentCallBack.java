/*
 * Callbacks a fragment uses to report data load events with a code, lifecycle events and creation
 * with their ZyDomainModel, a delayed callback with a boolean flag, and errors.
 */
package com.taobao.message.zhouyi.container.fragment;

import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;

/**
 * ZyFragmentCallBack
 *
 */
public interface ZyFragmentCallBack {
    void onLoadEvent(DataLoadEvent event,String code);
    void lifecycleCallBack(LifecycleEvent event, ZyDomainModel model);
    void createCallBack(ZyDomainModel model);
    void delayedCallBack(ZyDomainModel model, boolean call);
    void onError(String code, String msg, String key, Object extra);
}
