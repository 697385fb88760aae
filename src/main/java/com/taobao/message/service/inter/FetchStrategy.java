package com.taobao.message.service.inter;

/**
 * 取数策略。
 */
public enum FetchStrategy {
    /** 只取本地 */
    FORCE_LOCAL,
    /** 只取远端 */
    FORCE_REMOTE,
    /** 本地缺的再取远端 */
    REMOTE_WHILE_LACK_LOCAL,
    /** 本地失效的再取远端 */
    REMOTE_WHILE_INVALID_LOCAL,
    /** 先给本地，再给远端 */
    LOCAL_AND_REMOTE
}
