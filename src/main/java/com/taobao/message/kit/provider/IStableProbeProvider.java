package com.taobao.message.kit.provider;

/**
 * Description : IStableProbeProvider
 */
public interface IStableProbeProvider {

    /**
     * Records an error message for the given url; clearErrorCache drops what was recorded.
     */
    void addError(String url,String errorMessage);

    /**
     * 获取降级页面的标识符 如果返回0则view tag不生效
     * @return
     */
    int getDemoteViewTag();

    /**
     * 获取MonitorUrl的标识符 如果返回0则view tag不生效
     * @return
     */
    int getMonitorViewTag();

    /**
     * 获取全链路性能分析降级标识
     * @return
     */
    int getMonitorUrlTag();

    /**
     * 清除错误缓存
     */
    void clearErrorCache();

}
