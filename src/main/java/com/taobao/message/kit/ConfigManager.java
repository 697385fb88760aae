/*
 * Process-wide singleton holding the message kit's pluggable providers. init copies each provider
 * from a DependencyProvider into a field, and the public getters return the saved references, so
 * all callers share one object per provider. init is package-private, so only code in
 * com.taobao.message.kit can fill it, and a second call replaces every field with whatever the
 * provider returns at that time. The fields are neither volatile nor guarded, so init must finish
 * before other threads read them.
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
 * 消息模块的依赖配置。注入时从 DependencyProvider 各取一次并保存（它的 getter 多数每次新建实例）；
 * 未注入前全部为 null。
 */
public class ConfigManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    private EnvParamsProvider envParamsProvider;
    private LogProvider logAdapter;
    private TimeProvider timeProvider;
    private PinYinProvider pinYinAdapter;
    /**
     * The two connection adapters share one type and are filled from separate provider getters, so
     * swapping the fields or their getters would hand callers the other direction's adapter
     * without any type error.
     */
    private IBaseConnectionAdapter upstreamConnectionAdapter;
    private IBaseConnectionAdapter downstreamConnectionAdapter;
    private FileSyncProvider fileSyncProvider;
    private MultiLanguageProvider multiLanguageProvider;
    private IRebaseTimeOutProvider rebaseTimeOutProvider;
    private ConfigurableInfoProvider configurableInfoProvider;
    private MonitorProvider monitorAdapter;
    private UserTrackProvider userTrackProvider;
    private IABSolitionProvider abSolutionProvider;
    private TimeOutScheduleProvider timeOutScheduleProvider;
    private INBSamplingProvider nbSamplingProvider;
    private IRTExceptionHandler rtExceptionHandler;
    private PageTrackProvider pageTrackProvider;
    private IConfigCenter configCenter;
    private ICvsBizTypeMapperProvider cvsBizTypeMapperProvider;
    private IExpressionSummaryProvider expressionSummaryProvider;

    /**
     * Returns the same object on every call; whether its getters give anything usable depends on
     * init having run.
     */
    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each assignment is independent: a provider getter that returns null leaves only that field
     * null. An exception from any getter stops the copy midway, leaving the earlier fields set and
     * the later ones at their old values.
     */
    void init(DependencyProvider provider) {
        envParamsProvider = provider.getEnvParamsProvider();
        logAdapter = provider.getLogAdapter();
        timeProvider = provider.getTimeProvider();
        pinYinAdapter = provider.getPinYinAdapter();
        upstreamConnectionAdapter = provider.getUpstreamConnectionAdapter();
        downstreamConnectionAdapter = provider.getDownstreamConnectionAdapter();
        fileSyncProvider = provider.getFileSyncProvider();
        multiLanguageProvider = provider.getMultiLanguageProvider();
        rebaseTimeOutProvider = provider.getRebaseTimeOutProvider();
        configurableInfoProvider = provider.getConfigurableInfoProvider();
        // monitorAdapter is filled from getMonitorProvider but exposed as getMonitorAdapter, so
        // both names refer to the same provider.
        monitorAdapter = provider.getMonitorProvider();
        userTrackProvider = provider.getUserTrackProvider();
        abSolutionProvider = provider.getABSolutionProvider();
        timeOutScheduleProvider = provider.getTimeOutScheduleProvider();
        nbSamplingProvider = provider.getNBSamplingProvider();
        // No assignment reads another field, so the order of these lines has no effect on the
        // result.
        rtExceptionHandler = provider.getRTExceptionHandler();
        pageTrackProvider = provider.getPageTrackProvider();
        configCenter = provider.getConfigCenter();
        cvsBizTypeMapperProvider = provider.getCvsBizTypeMapperProvider();
        expressionSummaryProvider = provider.getExpressionSummaryProvider();
    }

    /**
     * Getters return the stored reference without calling the DependencyProvider again, so
     * repeated calls give the same object until the next init.
     */
    public EnvParamsProvider getEnvParamsProvider() {
        return envParamsProvider;
    }

    public LogProvider getLogAdapter() {
        return logAdapter;
    }

    public TimeProvider getTimeProvider() {
        return timeProvider;
    }

    public PinYinProvider getPinYinAdapter() {
        return pinYinAdapter;
    }

    public IBaseConnectionAdapter getUpstreamConnectionAdapter() {
        return upstreamConnectionAdapter;
    }

    public IBaseConnectionAdapter getDownstreamConnectionAdapter() {
        return downstreamConnectionAdapter;
    }

    public FileSyncProvider getFileSyncProvider() {
        return fileSyncProvider;
    }

    public MultiLanguageProvider getMultiLanguageProvider() {
        return multiLanguageProvider;
    }

    public IRebaseTimeOutProvider getRebaseTimeOutProvider() {
        return rebaseTimeOutProvider;
    }

    public ConfigurableInfoProvider getConfigurableInfoProvider() {
        return configurableInfoProvider;
    }

    public MonitorProvider getMonitorAdapter() {
        return monitorAdapter;
    }

    public UserTrackProvider getUserTrackProvider() {
        return userTrackProvider;
    }

    public IABSolitionProvider getABSolutionProvider() {
        return abSolutionProvider;
    }

    public TimeOutScheduleProvider getTimeOutScheduleProvider() {
        return timeOutScheduleProvider;
    }

    public INBSamplingProvider getNBSamplingProvider() {
        return nbSamplingProvider;
    }

    public IRTExceptionHandler getRTExceptionHandler() {
        return rtExceptionHandler;
    }

    public PageTrackProvider getPageTrackProvider() {
        return pageTrackProvider;
    }

    public IConfigCenter getConfigCenter() {
        return configCenter;
    }

    public IExpressionSummaryProvider getExpressionSummaryProvider() {
        return expressionSummaryProvider;
    }

    public ICvsBizTypeMapperProvider getCvsBizTypeMapperProvider() {
        return cvsBizTypeMapperProvider;
    }
}
