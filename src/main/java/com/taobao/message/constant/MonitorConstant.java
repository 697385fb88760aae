/*
 * Both fields are non-final statics, so any caller may reassign them.
 */
package com.taobao.message.constant;

/**
 * 监控module\point常量
 */
public final class MonitorConstant {

    public static String MODULE = "MessagePlatform";

    public static String POINT_NOT_FIND_SERVICE = "notFindService";
}
