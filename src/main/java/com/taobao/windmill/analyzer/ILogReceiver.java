package com.taobao.windmill.analyzer;

/**
 * 小程序日志接收接口
 */
public interface ILogReceiver {
    /**
     * 已接收到小程序日志
     */
    void onReceived(int code, LogModel model, boolean fromSaved);
}
