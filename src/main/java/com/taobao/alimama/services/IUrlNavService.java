/*
 * Implementations receive the ad source, extra data, target URL and a bundle of extras.
 */
package com.taobao.alimama.services;

import android.os.Bundle;

/**
 * 广告点击后的页面跳转
 */
public interface IUrlNavService extends IBaseService {
    void navTo(String sourceId, String extraData, String url, Bundle ext);
}
