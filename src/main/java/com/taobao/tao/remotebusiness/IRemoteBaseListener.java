/*
 * Lets a listener hear network or gateway failures apart from ordinary errors.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 在IRemoteListener之外区分系统错误（网络、网关）
 */
public interface IRemoteBaseListener extends IRemoteListener {
    void onSystemError(int requestType, MtopResponse response, Object context);
}
