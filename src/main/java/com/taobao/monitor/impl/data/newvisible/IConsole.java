/*
 * Shows monitoring text on the page.
 */
package com.taobao.monitor.impl.data.newvisible;

/**
 * 在页面上显示监控信息
 */
public interface IConsole {
    void showInfo(String info);
}
