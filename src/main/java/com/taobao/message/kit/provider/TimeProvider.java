/*
 * Source of the reference timestamp and whether time alignment has finished.
 */
package com.taobao.message.kit.provider;

public interface TimeProvider {

    /**
     * 获取会话参考时间戳
     * @return
     */
    long getCurrentTimeStamp();

    /**
     * 判断时间对齐是否完成
     * @return
     */
    boolean isTimeSyncFinished();
}
