package com.taobao.message.zhouyi.mvvm.support.net;

/**
 * Net 返回数据处理器
 */

public interface ResponseDataParser {

    /**
     * 同步数据转化
     */
    Object syncPaser(byte[] response, Class responseType);
}
