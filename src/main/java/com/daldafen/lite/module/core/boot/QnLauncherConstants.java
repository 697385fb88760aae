/*
 * Integer start point codes 1 to 5; the comments give the order of the first four steps.
 */
package com.daldafen.lite.module.core.boot;

public interface QnLauncherConstants {
    //启动点第一步
    public static final int StartPoint_AppOncreate = 1;
    //启动点第二步
    public static final int StartPoint_FirstActivityOncreate = 2;
    //启动点第三步
    public static final int StartPoint_OnAccurateBootFinished = 3;
    //启动点第四步
    public static final int StartPoint_OnBootFinished = 4;
    public static final int StartPoint_MainOnCreate = 5;

}
