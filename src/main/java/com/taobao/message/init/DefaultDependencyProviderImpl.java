/*
 * Supplies the messaging kit's platform dependencies around one EnvParamsProvider. Most getters
 * build a new adapter on each call, for logging, time, pinyin, upstream connection, file sync,
 * monitoring, tracking, AB solution, sampling and crash handling. The downstream connection,
 * multi-language and timeout-schedule getters return null. Configuration reads go through
 * OrangeConfig and ConfigCenterManager: the configurable-info provider parses typed values and
 * caches sampling decisions, and the rebase provider reads a container switch.
 */
package com.taobao.message.init;

import android.support.annotation.NonNull;

import com.taobao.message.init.connect.MtopConnectionImpl;
import com.taobao.message.init.provider.ABSolutionProvider;
import com.taobao.message.init.provider.DefaultMonitorProvider;
import com.taobao.message.init.provider.LogcatAdapter;
import com.taobao.message.init.provider.NBSampingProvider;
import com.taobao.message.init.provider.TaoFileSyncProvider;
import com.taobao.message.init.provider.TaoLogAdapter;
import com.taobao.message.init.provider.TaoTimeProvider;
import com.taobao.message.init.provider.TaoUserTrackProvider;
import com.taobao.message.init.provider.crash.TaoRTExceptionProvider;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.IBaseConnectionAdapter;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.DefaultPageTrackProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.IABSolitionProvider;
import com.taobao.message.kit.provider.IConfigCenter;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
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
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.provider.CvsBizTypeMapper;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.messagekit.core.MsgEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultDependencyProviderImpl implements DependencyProvider {

    /**
     * This field holds the environment provider given at construction. getLogAdapter reads its
     * debug flag on every call, so a null value would fail there.
     */
    private EnvParamsProvider mEnvParamsProvider;

    public DefaultDependencyProviderImpl(EnvParamsProvider envParamsProvider){
        this.mEnvParamsProvider = envParamsProvider;
    }

    @Override
    public EnvParamsProvider getEnvParamsProvider() {
        return mEnvParamsProvider;
    }

    @Override
    public LogProvider getLogAdapter() {
        // The choice is made on each call and not cached. Debug environments log through
        // LogcatAdapter; all others log through TaoLogAdapter.
        if(mEnvParamsProvider.isDebug()){
            return new LogcatAdapter();
        }
        return new TaoLogAdapter();
    }

    @Override
    public TimeProvider getTimeProvider() {
        // A TimeProvider already registered in GlobalContainer takes precedence. TaoTimeProvider
        // is built only when none is registered.
        TimeProvider timeProvider = GlobalContainer.getInstance().get(TimeProvider.class);
        if(null != timeProvider){
            return timeProvider;
        }
        return new TaoTimeProvider();
    }

    @Override
    public PinYinProvider getPinYinAdapter() {
        // The pinyin provider holds no state and passes each call straight to the matching static
        // method of PinYinUtil.
        return new PinYinProvider() {
            @Override
            public String getSimplePinyin(String input) {
                return PinYinUtil.getSimplePinyin(input);
            }

            @Override
            public String getFullPinyin(String input) {
                return PinYinUtil.getFullPinyin(input);
            }

            @Override
            public boolean pinyinCompare(String src, String con) {
                return PinYinUtil.pinyinCompare(src, con);
            }
        };
    }

    @Override
    public IBaseConnectionAdapter getUpstreamConnectionAdapter() {
        return new MtopConnectionImpl();
    }

    @Override
    public IBaseConnectionAdapter getDownstreamConnectionAdapter() {
        // No downstream adapter is supplied; only the upstream side has a connection,
        // MtopConnectionImpl.
        return null;
    }

    @Override
    public FileSyncProvider getFileSyncProvider() {
        return new TaoFileSyncProvider();
    }

    @Override
    public MultiLanguageProvider getMultiLanguageProvider() {
        return null;
    }

    @Override
    public IRebaseTimeOutProvider getRebaseTimeOutProvider() {
        return new IRebaseTimeOutProvider() {
            @Override
            public long getRebaseTimeOut(String akJobId) {
                String timeOutStr = ConfigCenterManager.getContainerConfig("mpm_container_switch_rebase_time_out",
                        "604800000");
                // seven days unless a parsable value is configured
                long rebaseTimeOut = 7 * 24 * 3600 * 1000L;
                // An empty value keeps the seven-day default, and so does a value that
                // Long.valueOf rejects, such as "abc", because the exception is swallowed. A value
                // such as "3600000" gives one hour, and negative numbers are accepted as they are.
                if (!TextUtils.isEmpty(timeOutStr)) {
                    try {
                        rebaseTimeOut = Long.valueOf(timeOutStr);
                    } catch (Exception e) {
                    }
                }
                return rebaseTimeOut;
            }
        };
    }

    @Override
    public ConfigurableInfoProvider getConfigurableInfoProvider() {
        return new ConfigurableInfoProvider() {
            // Sampling results, keyed by group and config key, live as long as this provider
            // instance. Each getConfigurableInfoProvider call builds a new instance with an empty
            // cache.
            private Map<String,Boolean> isSamplingRateCache = new ConcurrentHashMap<>();

            @Override
            public void registerConfigUpdateListener(final String groupKey, final ConfigurableInfoUpdateListener listener) {
                // Each registration adds one Orange listener for the single group key and forwards
                // the group name and config map to the caller's listener unchanged.
                OrangeConfig.getInstance().registerListener(new String[]{groupKey}, new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String groupName, Map<String, String> configs) {
                        listener.onConfigUpdate(groupName, configs);
                    }
                }, true);
            }

            @Override
            public <T> T getConfig(String groupKey, String configKey, T defaultVal) {
                // defaultVal must be non-null: its toString is the fallback passed to Orange, and
                // its runtime type chooses the parse branch below. An empty config string returns
                // defaultVal unchanged.
                String configVal = OrangeConfig.getInstance().getConfig(groupKey, configKey, defaultVal.toString());
                if(TextUtils.isEmpty(configVal)){
                    return defaultVal;
                }
                try {
                    // Boolean.parseBoolean never throws, so any text other than a case-insensitive
                    // "true" yields false. The Integer and Long branches can throw
                    // NumberFormatException, which the catch below handles.
                    if(defaultVal instanceof Boolean){
                        return (T) Boolean.valueOf(Boolean.parseBoolean(configVal));
                    }else if(defaultVal instanceof Integer){
                        return (T) Integer.valueOf(Integer.parseInt(configVal));
                    }else if(defaultVal instanceof Long){
                        return (T) Long.valueOf(Long.parseLong(configVal));
                    }else if(defaultVal instanceof String){
                        return (T) configVal;
                    } else {
                        // A default of any type other than Boolean, Integer, Long or String throws
                        // in debug builds and falls back to defaultVal in release builds.
                        if(Env.isDebug()) {
                            throw new IllegalStateException("defaultVal type not known");
                        }else{
                            return defaultVal;
                        }
                    }
                }catch (Exception e){
                    // Parse failures follow the same split. For example, "12x" with an Integer
                    // default throws IllegalStateException in debug and returns the default
                    // otherwise.
                    if(Env.isDebug()) {
                        throw new IllegalStateException(configVal + " cast error", e);
                    }else{
                        return defaultVal;
                    }
                }
            }

            public boolean isSamplingRate(@NonNull String groupKey, @NonNull String configKey, Long defaultSampRate) {
                String cacheKey = groupKey + "_" +configKey;
                // The first result for a key is kept. Later Orange updates to the rate do not
                // change the answer for this provider instance.
                if(isSamplingRateCache.containsKey(cacheKey)){
                    return isSamplingRateCache.get(cacheKey);
                }
                // seed lies in [5000, 9999]; a configured rate (per 10000) above 10000 - seed samples this client
                long smpRate = defaultSampRate == null ?0 : defaultSampRate;
                long smpRateSeed = 5000 + (MsgEnvironment.tid % 5000);
                // A null default counts as 0. Example with a rate of 3000: the test becomes 7000
                // <= seed, which is true for seeds 7000 to 9999, so 3000 of the 5000 seed values
                // sample. Within that seed range a rate of 0 never samples and a rate of 5000 or
                // more always does.
                boolean smpResult =  (10000 - getConfig(groupKey, configKey, smpRate) <= smpRateSeed);
                isSamplingRateCache.put(cacheKey, smpResult);
                return smpResult;
            }
        };
    }

    @Override
    public MonitorProvider getMonitorProvider() {
        return new DefaultMonitorProvider();
    }

    @Override
    public UserTrackProvider getUserTrackProvider() {
        return new TaoUserTrackProvider();
    }

    @Override
    public IABSolitionProvider getABSolutionProvider() {
        return new ABSolutionProvider();
    }

    @Override
    public TimeOutScheduleProvider getTimeOutScheduleProvider() {
        return null;
    }

    @Override
    public INBSamplingProvider getNBSamplingProvider() {
        return new NBSampingProvider();
    }

    @Override
    public IRTExceptionHandler getRTExceptionHandler() {
        return new TaoRTExceptionProvider();
    }


    @Override
    public PageTrackProvider getPageTrackProvider() {
        return new DefaultPageTrackProvider();
    }

    @Override
    public IConfigCenter getConfigCenter() {
        // Each lookup in this config center goes to the matching static method of
        // ConfigCenterManager. getDownGradeConfig reads through getBusinessConfig.
        return new IConfigCenter() {
            @Override
            public String getDataConfig(String tag, String key) {
                return ConfigCenterManager.getDataConfig(tag,key);
            }

            @Override
            public String getContainerConfig(String tag, String key) {
                return ConfigCenterManager.getContainerConfig(tag,key);
            }

            @Override
            public String getBusinessConfig(String tag, String key) {
                return ConfigCenterManager.getBusinessConfig(tag,key);
            }

            @Override
            public String getDownGradeConfig(String tag, String key) {
                // Downgrade reads use the business-config lookup with the same tag and key.
                return ConfigCenterManager.getBusinessConfig(tag,key);
            }
        };
    }

    @Override
    public ICvsBizTypeMapperProvider getCvsBizTypeMapperProvider() {
        // A new mapper is returned on each call, as with most getters here.
        return new CvsBizTypeMapper();
    }
}
