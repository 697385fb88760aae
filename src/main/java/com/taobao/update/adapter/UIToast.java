/*
 * Shows a short text message to the user during updates.
 */
package com.taobao.update.adapter;

/**
 * 更新流程的文字提示
 */
public interface UIToast {

    void toast(String msg);
}
