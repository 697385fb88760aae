/*
 * Network service contract: synchronous calls return a NetResult, asynchronous calls report to a
 * NetDataListener, and each form can also take a ResponseDataParser for the response bytes.
 */
package com.taobao.message.zhouyi.mvvm.support.net;

import com.taobao.message.zhouyi.mvvm.shell.IZyService;

/**
 * 网络服务
 */

public interface NetService extends IZyService {

    NetResult syncConnect(NetRequest netRequest);

    NetResult syncConnect(NetRequest netRequest, ResponseDataParser responseDataParser);

    void asynConnect(NetRequest netRequest, NetDataListener listener);

    void asynConnect(NetRequest netRequest, NetDataListener listener, ResponseDataParser parser);
}
