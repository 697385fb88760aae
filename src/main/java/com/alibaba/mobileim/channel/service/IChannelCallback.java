package com.alibaba.mobileim.channel.service;

/**
 * The answer of the WangXin channel to one call: the response bytes of the command, or its error.
 */
public interface IChannelCallback {

    void responseSuccess(int cmdid, byte[] rspData);

    void responseFail(int cmdid, int errorCode, byte[] resultCode);
}
