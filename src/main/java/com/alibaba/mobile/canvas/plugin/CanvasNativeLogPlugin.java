package com.alibaba.mobile.canvas.plugin;

/**
 * Canvas Native 日志插件，注意，不同于LogPlugin的实现
 */
public interface CanvasNativeLogPlugin extends BasePlugin {

    /**
     * 打印Native日志
     * @param logType log类型
     * @param tag log tag名称
     * @param data log 日志的具体内容
     */
    void log(String logType, String tag, String data);
}
