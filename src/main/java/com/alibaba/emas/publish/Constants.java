package com.alibaba.emas.publish;

/**
 * 发布控制常量
 */
public class Constants {
    /** Type of the delayed ("peak shaving") publish request. */
    public static final String t = "peaks";
}
