/*
 * Adds remote loading and keyed local loading to the lifecycle hooks, both reporting through an
 * Mtop load callback, along with access to the view model.
 */
package com.taobao.message.zhouyi.databinding;

import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

/**
 * 业务模型 包含本地数据和组装后数据
 *
 */
public interface IDomainModel extends ILifecycle {
    void load(MtopModelLoadDataCallBack callBack);
    IViewModel getViewModel();
    void loadLocal(MtopModelLoadDataCallBack callBack, String key);
}
