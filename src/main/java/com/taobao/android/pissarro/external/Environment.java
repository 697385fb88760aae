/*
 * Holds one process-wide instance whose three adapter fields start out null. Each setter returns
 * the instance so a host can chain the calls, and each getter returns whatever was last set, or
 * null if nothing was.
 */
package com.taobao.android.pissarro.external;

import com.taobao.android.pissarro.adaptive.download.Downloader;
import com.taobao.android.pissarro.adaptive.image.ImageLoader;
import com.taobao.android.pissarro.adaptive.stat.Statistic;

/**
 * The adapters a host app gives the picker: downloader, image loader and statistics; Pissarro
 * falls back to its defaults for those not set.
 */
public class Environment {

    private Downloader downloader;
    private ImageLoader imageLoader;
    private Statistic statistic;

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call. JVM
     * class initialization makes that creation happen exactly once.
     */
    private static class InstanceHolder {
        public static Environment instance = new Environment();
    }

    private Environment() {
    }

    public static Environment getInstance() {
        return InstanceHolder.instance;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public Environment setDownloader(Downloader downloader) {
        this.downloader = downloader;
        return this;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public Environment setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    public Environment setStatistic(Statistic statistic) {
        this.statistic = statistic;
        return this;
    }
}
