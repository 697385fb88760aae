package com.taobao.windmill.analyzer;

/**
 * 小程序日志状态
 */
public enum  LogStatus {
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 错误
     */
    ERROR,
    /**
     * 正常事件信息
     */
    NORMAL
}
