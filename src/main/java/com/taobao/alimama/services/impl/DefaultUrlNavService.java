/*
 * Opens the ad's landing URL through Nav, started from the global Application rather than from an
 * activity, with the given bundle attached as extras. It registers under the SERVICE_URL_NAV name.
 */
package com.taobao.alimama.services.impl;

import android.os.Bundle;

import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.IUrlNavService;
import com.taobao.android.nav.Nav;
import com.taobao.utils.Global;

/**
 * 通过Nav打开广告的落地页
 */
public class DefaultUrlNavService implements IUrlNavService {

    @Override
    public void navTo(String sourceId, String extraData, String url, Bundle ext) {
        Nav.from(Global.getApplication()).withExtras(ext).toUri(url);
    }

    @Override
    public String getServiceName() {
        return IBaseService.Names.SERVICE_URL_NAV.name();
    }
}
