/*
 * Process-wide holder for the picker's Config and single-image flag, created lazily through a
 * holder class. It also gives static access to the downloader, statistic and image loader that
 * Environment and ImageLoader supply. ImageConfig.configure is expected to set the config first,
 * and getConfig falls back to a default-built Config otherwise.
 */
package com.taobao.taopai.business.image;

import com.taobao.taopai.business.image.adaptive.download.Downloader;
import com.taobao.taopai.business.image.adaptive.image.ImageLoader;
import com.taobao.taopai.business.image.adaptive.impl.DefaultStatistic;
import com.taobao.taopai.business.image.adaptive.stat.Statistic;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Environment;

public class Pissarro {

    private Config config;

    private boolean singleImageMode = false;

    private boolean initialized = false;


    public static Downloader getDownloader() {
        return Environment.getInstance().getDownloader();
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.INSTANCE;
    }

    public static Pissarro getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * On the first call with no config set, builds a default one and keeps it, so later callers
     * get the same instance until setConfig replaces it.
     */
    public Config getConfig() {
        if (config == null) {
            config = new Config.Builder().build();
        }
        return config;
    }

    /**
     * When Environment has no statistic registered, returns a new DefaultStatistic on each call,
     * so the result is never null.
     */
    public Statistic getStatistic() {
        Statistic statistic = Environment.getInstance().getStatistic();
        return statistic != null ? statistic : new DefaultStatistic();
    }

    public boolean isSingleImageMode() {
        return singleImageMode;
    }

    public boolean isInitialized() {
        return initialized;
    }

    private Pissarro() {
        // Empty
    }

    public Pissarro setConfig(Config config) {
        this.config = config;
        // This only turns the flag on: a null config, or one whose span is not 1, leaves any
        // earlier value in place; setSingleImageMode sets it directly.
        if (config != null && config.getGridSpan() == 1) {
            singleImageMode = true;
        }
        return this;
    }

    public void setSingleImageMode(boolean singleImageMode) {
        this.singleImageMode = singleImageMode;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the single instance is
     * built once, on first use.
     */
    private static class SingletonHolder {
        public static Pissarro instance = new Pissarro();

    }
}
