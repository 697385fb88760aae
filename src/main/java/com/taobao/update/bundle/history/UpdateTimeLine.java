package com.taobao.update.bundle.history;

/**
 * 一次动态部署的时间点: 收到更新, 下载完成, 安装完成, 以及安装后的版本
 */
public class UpdateTimeLine {
    public long revuptime;
    public long findowntime;
    public long fininstalltime;
    public String lastversion;
}
