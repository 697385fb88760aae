/*
 * Unlike ISyncRebaseRequest, it pages by a single index, with no end and no getter.
 */
package com.taobao.message.ripple.base.sync.rebase.network.v2;

import java.util.Map;

/**
 * 按偏移拉取的 rebase 请求：index 为下一页的起点，toRequestMap 给出发给服务端的参数
 */
public interface ISyncRebaseRequestV2 {

    String getAPI_NAME();

    void setIndex(long index);

    Map<String, Object> toRequestMap();
}
