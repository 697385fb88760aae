/*
 * One method, called on each back press, that returns a boolean result.
 */
package com.taobao.taopai.business.ui.common;

/**
 * 用于传递activity的onBackPressed事件，父element需要负责向自己维护的子element传递该事件
 */
public interface OnBackPressed {
    boolean onBackPressed();
}
