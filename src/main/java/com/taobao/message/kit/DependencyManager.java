package com.taobao.message.kit;

/**
 * 注入宿主依赖：交给 ConfigManager，之后的读取都从它取。
 */
public class DependencyManager {

    public static void injectDependency(DependencyProvider provider) {
        ConfigManager.getInstance().init(provider);
    }
}
