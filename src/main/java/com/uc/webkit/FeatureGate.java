package com.uc.webkit;

/**
 * 用于查询各种功能开关的状态。
 */
public interface FeatureGate {
    /**
     * 全量开关是否打开
     * @return true 如果打开 false 如果关闭
     */
    boolean isEnabled();

    /**
     * 单个功能开关是否打开
     * @param featureName 功能名称
     * @return true 如果打开 false 如果关闭
     */
    boolean isEnabledFor(String featureName);

    /**
     * 是否有某些功能被强退了
     * @return true 如果有功能被强退 其他情况返回 false
     */
    boolean isBlocked();

    /**
     * 某个功能开关是否被强退了
     * @param featureName 功能名称
     * @return true 如果功能被强退 其他情况返回 false
     */
    boolean isBlockedFor(String featureName);

    /**
     * 是否为默认实现
     * @return true 如果是默认实现 其他情况返回 false
     */
    boolean isDefault();
}
