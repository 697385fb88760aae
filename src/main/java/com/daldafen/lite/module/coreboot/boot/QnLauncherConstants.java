/*
 * Start point codes used by QnLauncher and its Builder, which builds groups only for codes 1 to 5.
 */
package com.daldafen.lite.module.coreboot.boot;

/**
 * 启动任务类型
 */
public interface QnLauncherConstants {
    public static final int StartPoint_AppOncreate = 1; // 启动点第一步
    public static final int StartPoint_FirstActivityOncreate = 2; // 启动点第二步
    public static final int StartPoint_OnAccurateBootFinished = 3; // 启动点第三步
    public static final int StartPoint_OnBootFinished = 4; // 启动点第四步
    public static final int StartPoint_MainOnCreate = 5;
}
