package com.taobao.windmill.bundle.container.storage;

import android.content.Context;

/**
 * Reads the files of a mini app's package (T is where the package lives, e.g. a folder): its
 * config, info, app script, shared library script, page scripts and per-page configs.
 */
public abstract class IWMLFileLoader<T> {
    protected Context mContext;
    protected T mFile;

    public IWMLFileLoader(Context context, T file) {
        mContext = context;
        mFile = file;
    }

    public abstract String loadAppConfig();

    public abstract String loadAppInfo();

    public abstract String loadAppJs();

    public abstract String loadLibJs();

    public abstract String loadPageJs(String pagePath);

    /** The local path of a package file, or null. */
    public abstract String getLocalPath(String fileName);

    /** The config of one page (config/NAME.json), or null. */
    public abstract String loadAppConfig(String pagePath);
}
