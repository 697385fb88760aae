/*
 * Callers set begin and end, then call toRequestMap; getAPI_NAME names the API the map is sent to.
 */
package com.taobao.message.ripple.base.sync.rebase.network;

import java.util.Map;

/**
 * 分段拉取（rebase）请求：[begin, end] 游标由上一页的返回更新，toRequestMap 给出发给服务端的参数
 */
public interface ISyncRebaseRequest {

    String getAPI_NAME();

    void setBegin(long begin);

    long getBegin();

    void setEnd(long end);

    long getEnd();

    Map<String, Object> toRequestMap();
}
