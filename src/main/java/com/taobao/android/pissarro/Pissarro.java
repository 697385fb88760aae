/*
 * Holds one process-wide Config together with two flags, configured and enabled, and reaches
 * shared adapters through Environment. The image loader and statistic accessors fall back to fresh
 * default instances when Environment has none. The downloader is returned as Environment holds it.
 * isReady needs the configured flag set, either by a page-style config or by setConfigured, and
 * Utils.isUnavailable to be false.
 */
package com.taobao.android.pissarro;

import com.taobao.android.pissarro.adaptive.download.Downloader;
import com.taobao.android.pissarro.adaptive.image.ImageLoader;
import com.taobao.android.pissarro.adaptive.impl.DefaultImageLoader;
import com.taobao.android.pissarro.adaptive.impl.DefaultStatistic;
import com.taobao.android.pissarro.adaptive.stat.Statistic;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Environment;
import com.taobao.android.pissarro.util.Utils;

public class Pissarro {

    private Config config;

    private boolean configured = false;
    private boolean enabled = false;

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and JVM class initialisation guards its creation.
     */
    private static class SingletonHolder {
        public static Pissarro pissarro = new Pissarro();
    }

    private Pissarro() {
    }

    public static Downloader getDownloader(){
        return Environment.getInstance().getDownloader();
    }

    public static ImageLoader getImageLoader() {
        ImageLoader imageLoader = Environment.getInstance().getImageLoader();
        if(imageLoader == null){
            // The default loader is created anew on each call and never cached.
            imageLoader = new DefaultImageLoader();
        }
        return imageLoader;
    }

    public Statistic getStatistic(){
        Statistic statistic = Environment.getInstance().getStatistic();
        if(statistic == null){
            statistic = new DefaultStatistic();
        }
        return statistic;
    }

    public static Pissarro getInstance() {
        return SingletonHolder.pissarro;
    }

    public Pissarro setConfig(Config config) {
        // This only ever sets configured to true, never to false. A later style-0 config leaves
        // the flag as it was, and a null config is stored and replaced by a default on the next
        // getConfig.
        this.config = config;
        // window style 1 is the page style
        if(config != null && config.getWindowStyle() == 1){
            configured = true;
        }
        return this;
    }

    public Config getConfig() {
        if (config == null) {
            // The default config is built once and kept for later calls.
            config = new Config.Builder().build();
        }
        return config;
    }
    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isReady() {
        return configured && !Utils.isUnavailable();
    }

    public boolean isEnabled() {
        return enabled;
    }
}
