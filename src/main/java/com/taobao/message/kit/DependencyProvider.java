/*
 * Declares what the host must supply to the messaging module, from environment, logging and time
 * through connections, remote config, monitoring, tracking and exception handling. An
 * implementation is passed to DependencyManager.injectDependency, which gives it to ConfigManager.
 * Other classes reach these services through ConfigManager rather than through this interface.
 * Only getExpressionSummaryProvider has a default, so every other getter must be implemented.
 */
package com.taobao.message.kit;

import com.taobao.message.kit.network.IBaseConnectionAdapter;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.IABSolitionProvider;
import com.taobao.message.kit.provider.IConfigCenter;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.provider.IExpressionSummaryProvider;
import com.taobao.message.kit.provider.INBSamplingProvider;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.provider.IRebaseTimeOutProvider;
import com.taobao.message.kit.provider.LogProvider;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.MultiLanguageProvider;
import com.taobao.message.kit.provider.PageTrackProvider;
import com.taobao.message.kit.provider.PinYinProvider;
import com.taobao.message.kit.provider.TimeOutScheduleProvider;
import com.taobao.message.kit.provider.TimeProvider;
import com.taobao.message.kit.provider.UserTrackProvider;

/**
 * 宿主给消息模块的全部依赖，由 DependencyManager.injectDependency 注入，ConfigManager 读取。
 */
public interface DependencyProvider {

    EnvParamsProvider getEnvParamsProvider();

    LogProvider getLogAdapter();

    TimeProvider getTimeProvider();

    PinYinProvider getPinYinAdapter();

    /**
     * When not null, DependencyManager registers this under connection type 1 right after init.
     */
    IBaseConnectionAdapter getUpstreamConnectionAdapter();

    IBaseConnectionAdapter getDownstreamConnectionAdapter();

    FileSyncProvider getFileSyncProvider();

    MultiLanguageProvider getMultiLanguageProvider();

    IRebaseTimeOutProvider getRebaseTimeOutProvider();

    /**
     * When ConfigManager has no such provider, ConfigurableInfoManager returns the caller's
     * default for every read.
     */
    ConfigurableInfoProvider getConfigurableInfoProvider();

    MonitorProvider getMonitorProvider();

    UserTrackProvider getUserTrackProvider();

    IABSolitionProvider getABSolutionProvider();

    TimeOutScheduleProvider getTimeOutScheduleProvider();

    INBSamplingProvider getNBSamplingProvider();

    IRTExceptionHandler getRTExceptionHandler();

    PageTrackProvider getPageTrackProvider();

    IConfigCenter getConfigCenter();

    ICvsBizTypeMapperProvider getCvsBizTypeMapperProvider();

    /** Turns the expression codes of a text into their names for summaries; none by default. */
    default IExpressionSummaryProvider getExpressionSummaryProvider() {
        return null;
    }
}
