package com.alibaba.security.biometrics.transition;

/**
 * 页面进入动画方式 (按序号选择动画: 无, 右进, 左进, 下进, 上进)
 */
public enum TransitionMode {
    NULL,
    RIGHT,
    LEFT,
    BOTTOM,
    TOP
}
