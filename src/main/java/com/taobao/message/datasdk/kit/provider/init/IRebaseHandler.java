/*
 * The module argument is a Class object, for example IGroupInitAdapter.class, not an adapter
 * instance.
 */
package com.taobao.message.datasdk.kit.provider.init;

import com.taobao.message.datasdk.kit.provider.init.adapter.IModuleInitAdapter;

/**
 * 重建某个模块（以其初始化适配器的类表示）的本地数据，过程经 InitLifeCallback 回报
 */
public interface IRebaseHandler {
    void rebase(Class<? extends IModuleInitAdapter> module, InitLifeCallback initLifeCallback);
}
