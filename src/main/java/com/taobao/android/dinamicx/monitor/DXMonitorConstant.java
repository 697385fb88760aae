package com.taobao.android.dinamicx.monitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * DinamicX监控相关常量
 */
public class DXMonitorConstant {

    /**
     * 监控级别
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DXMonitorLevel{}
}
