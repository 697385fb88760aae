/*
 * Keeps one process-wide Statistic and Downloader for the image code. The holder-class idiom
 * creates the single Environment lazily on the first getInstance call, and the JVM's class
 * initialisation guards that creation. Each getter falls back to a default implementation, created
 * on first read, when nothing has been set. The setters return the instance so calls can chain.
 */
package com.taobao.taopai.business.image.external;

import com.taobao.taopai.business.image.adaptive.TBDownloader;
import com.taobao.taopai.business.image.adaptive.UTStatistic;
import com.taobao.taopai.business.image.adaptive.download.Downloader;
import com.taobao.taopai.business.image.adaptive.stat.Statistic;

public class Environment {

    private Statistic statistic;

    private Downloader downloader;

    private static class InstanceHolder{
        public static Environment instance = new Environment();
    }

    private Environment() {
    }

    public static Environment getInstance() {
        return InstanceHolder.instance;
    }

    public Environment setStatistic(Statistic statistic) {
        this.statistic = statistic;
        return this;
    }

    public Statistic getStatistic() {
        // A setter call after this first read replaces the default that was created here.
        if(statistic == null){
            statistic = new UTStatistic();
        }
        return statistic;
    }

    public Downloader getDownloader() {
        if(downloader == null){
            downloader = new TBDownloader();
        }
        return downloader;
    }

    public Environment setDownloader(final Downloader downloader) {
        this.downloader = downloader;
        return this;
    }
}
