/*
 * Carries the URL and Android context for one download; TBDownloader reads both to build the
 * request and find the cache folder.
 */
package com.taobao.taopai.business.image.adaptive.download;

import android.content.Context;

public class Options {

    private String url;
    private Context context;

    /**
     * Leaves both fields null; the context must be set before use, because the sticker folder is
     * looked up from it.
     */
    public Options() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Options(String url, Context context){
        this.url = url;
        this.context  = context;
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
