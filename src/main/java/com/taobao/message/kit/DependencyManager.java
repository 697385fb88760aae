/*
 * Hands the host's dependencies to ConfigManager. If the host gave an upstream connection, it is
 * then registered under connection type 1. init must run first, because the adapter is read back
 * from ConfigManager.
 */
package com.taobao.message.kit;

import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IBaseConnectionAdapter;

/**
 * 注入宿主依赖：交给 ConfigManager，之后的读取都从它取；宿主的上行连接（mtop）登记为连接类型 1，
 * 即各适配器用 ConnectionAdapterManager.getConnection(1) 取的连接。
 */
public class DependencyManager {

    public static void injectDependency(DependencyProvider provider) {
        ConfigManager.getInstance().init(provider);
        IBaseConnectionAdapter upstream = ConfigManager.getInstance().getUpstreamConnectionAdapter();
        if (upstream != null) {
            ConnectionAdapterManager.instance().registerConnection(1, upstream);
        }
    }
}
