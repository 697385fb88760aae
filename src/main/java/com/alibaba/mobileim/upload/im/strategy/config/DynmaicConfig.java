package com.alibaba.mobileim.upload.im.strategy.config;

/**
 * Description:动态决策的配置文件
 */
public final class DynmaicConfig {

    /**
     * 是否动态决策初始值
     */
    public static boolean IS_DYNAMIC_INIT = true;
    /**
     * 是否动态决策最优值
     */
    public static boolean IS_DYNAMIC_BEST = true;

    /**
     * 最大决策波动幅度
     */
    public static float MAX_FLUCUATION_RATIO = 0.5f;
    /**
     * 最小决策加速率度(4.2度的正切值)
     */
    public static double MIN_ACCELERATION = Math.tan(0.07330382858376185);
    /**
     * 最大决策确定次数
     */
    public static int MAX_CONFIRM_TIMES = 2;
    /**
     * 最小启动快速决策次数
     */
    public static int MIN_QUICKLAUNCH_TIMES = 2;
    /**
     * 最小确认慢速决策次数
     */
    public static int MIN_SLOWCONFIRM_TIMES = 8;

    /**
     * 非wifi网下最大分段大小3m
     */
    public static long NO_WIFI_MAX_SEGMENT_SIZE = 3 * 1024 * 1000;

    /**
     * 尾部切块因子，尾部剩余大小小于当前切块大小乘以该值时，并为一块上传
     */
    public static float TAIL_FACTOR = 0.3f;
    /**
     * 快速决策切块因子，相比当前切块大小的倍数
     */
    public static float QUICK_FACTOR = 1.8f;
    /**
     * 慢速决策切块因子，相比当前切块大小的倍数
     */
    public static float SLOW_FACTOR = 1.2f;
    /**
     * 当前切块重置因子，对清理指定切块大小的决策的确定，指定在速率波动百分比
     */
    public static float REINIT_FACTOR = 0.32f;

    /**
     * 4G网速自动切块阀值:单位 字节
     */
    public static long SEGEMENT_SIZE_4G = 128 * 1024;
    /**
     * 3G网速自动切块阀值:单位 字节
     */
    public static long SEGEMENT_SIZE_3G = 64 * 1024;
    /**
     * 2G网速自动切块阀值:单位 字节
     */
    public static long SEGEMENT_SIZE_2G = 32 * 1024;
    /**
     * wifi网速自动切块阀值:单位 字节
     */
    public static long SEGEMENT_SIZE_WIFI = 128 * 1024;

    /**
     * 初始化分段大小几何级数放大因子
     */
    public static float INITSEIZE_GROW_FACTOR = 1.6f;

    /**
     * 小文件大小界限,不超过这个界限的文件,初始分段大小会乘以SMALL_FILE_MUTIP_RATIO
     */
    public static long SMALL_FILE_LENGTH = 300 * 1024;
    /**
     * 小文件分段大小上传倍数
     */
    public static float SMALL_FILE_MUTIP_RATIO = 2.0f;
}
