package com.taobao.message.uibiz.service.tools;

/**
 * @Description: 枚举 。本地 和 远程服务的 获取策略
 **/
public enum FetchStrategy {
    FORCE_LOCAL, //本地
    FORCE_REMOTE, //远程
    REMOTE_WHILE_LACK_LOCAL, //本地缺失时请求远程服务
    /**
     * The local result is used first and the remote request is still sent afterwards.
     */
    LOCAL_AND_REMOTE; //本地获取成功后继续请求远程服务
}
