/*
 * Builds a FilterManager from a context, data service and content cache; the only part of the
 * supplied TaopaiParams it passes on is the content channel code.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCache;

class FilterManagerFactory {
    static FilterManager createFilterManager(Context context, DataService dataService, DownloadableContentCache downloadableContentCache, TaopaiParams taopaiParams){
        return new FilterManager(context,dataService,downloadableContentCache,taopaiParams.getContentChannelCode());
    }
}
