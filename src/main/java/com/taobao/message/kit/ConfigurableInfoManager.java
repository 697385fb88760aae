/*
 * Reads remote switch values through the provider that ConfigManager holds from the host, and
 * returns the caller's default when there is no provider. isSamplingRate builds a per-device
 * sampling decision on top of getConfig. It compares a rate in ten-thousandths with a bucket that
 * samplingBucket draws once and keeps in shared preferences. The same device therefore gets the
 * same answer for the same rate across restarts.
 */
package com.taobao.message.kit;

import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.util.SharedPreferencesUtil;

/**
 * 读取远程开关配置：交给宿主注入的 ConfigurableInfoProvider，没有时返回默认值
 */
public class ConfigurableInfoManager {

    private static final String SAMPLING_BUCKET_KEY = "configurable_sampling_bucket";

    private static final ConfigurableInfoManager sInstance = new ConfigurableInfoManager();

    public static ConfigurableInfoManager getInstance() {
        return sInstance;
    }

    public <T> T getConfig(String systemId, String key, T defaultValue) {
        ConfigurableInfoProvider provider = ConfigManager.getInstance().getConfigurableInfoProvider();
        if (provider == null) {
            return defaultValue;
        }
        return provider.getConfig(systemId, key, defaultValue);
    }

    /**
     * 灰度采样：配置值为万分比（0~10000），本机落在 [0, 10000) 中的一个固定桶，桶号小于配置值即命中。
     * 没有配置时用 defaultRate。
     */
    public boolean isSamplingRate(String systemId, String key, long defaultRate) {
        long rate = defaultRate;
        // The default goes in as a string, so a provider that returns either text or a number is
        // parsed the same way below; anything that does not parse falls back to defaultRate.
        Object value = getConfig(systemId, key, String.valueOf(defaultRate));
        if (value != null) {
            try {
                rate = Long.parseLong(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                rate = defaultRate;
            }
        }
        if (rate <= 0) {
            return false;
        }
        // Example: a rate of 2500 hits buckets 0 to 2499, a quarter of devices; a rate of 10000 or
        // more hits every device without reading the bucket.
        return rate >= 10000 || samplingBucket() < rate;
    }

    private static long samplingBucket() {
        long bucket = SharedPreferencesUtil.getLongSharedPreference(SAMPLING_BUCKET_KEY, -1L);
        // -1 means no bucket has been stored yet; the drawn value lies in 0 to 9999 and is written
        // back so later calls reuse it.
        if (bucket < 0) {
            bucket = (long) (Math.random() * 10000);
            SharedPreferencesUtil.addLongSharedPreference(SAMPLING_BUCKET_KEY, bucket);
        }
        return bucket;
    }
}
