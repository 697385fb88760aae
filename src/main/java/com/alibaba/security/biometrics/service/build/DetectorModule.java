package com.alibaba.security.biometrics.service.build;

import android.os.Message;

/**
 * @hide
 * 核心检测接口类模型
 *
 */
public interface DetectorModule {

    /**
     * 启动标志
     */
    boolean ENABLED = true;

    /**
     * 停止标志
     */
    boolean DISABLED = false;

    /**
     * 启动检测器
     *
     */
    void start();

    /**
     * 新消息处理接口
     *
     * @param message 即将被处理消息
     * @return 返回true表示已处理，否则返回false
     */
    boolean handleMessage(Message message);

    /**
     * 停止检测器
     *
     */
    void stop();

    /**
     * 模块名称获取接口
     *
     * @return 返回模块名称
     */
    String getName();

}
