package com.taobao.zcachecorewrapper.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * What the cache core tells about one app package (handed to IZCacheCore.AppInfoCallback).
 */
@Keep
public class AppInfo implements Serializable {
}
