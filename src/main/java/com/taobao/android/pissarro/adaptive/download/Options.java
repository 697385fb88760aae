/*
 * A mutable holder for a downloader's key string and Android Context; either field stays null
 * unless passed to the constructor or set.
 */
package com.taobao.android.pissarro.adaptive.download;

import android.content.Context;

/**
 * 下载器配置参数
 */
public class Options {

    private String key;
    private Context context;

    public Options() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Options(String key, Context context) {
        this.key = key;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
