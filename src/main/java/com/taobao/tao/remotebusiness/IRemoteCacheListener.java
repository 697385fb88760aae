package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Told when a cached response is available before the network answer.
 */
public interface IRemoteCacheListener extends MtopListener {

    void onCached(MtopCacheEvent cacheEvent, BaseOutDo pojo, Object context);
}
