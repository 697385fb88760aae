/*
 * Single callback through which a weex view reports lifecycle events together with the
 * ZyDomainModel they concern.
 */
package com.taobao.message.zhouyi.container.view;

import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;

/**
 * ZyWeexViewCallBack
 *
 */
public interface ZyWeexViewCallBack {
    void lifecycleCallBack(LifecycleEvent event,ZyDomainModel model);
}
