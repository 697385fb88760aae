package com.alibaba.mobile.canvas.plugin;

/**
 * Plugin基接口，所有插件都需要继承这个基接口
 */
public interface BasePlugin {
}
