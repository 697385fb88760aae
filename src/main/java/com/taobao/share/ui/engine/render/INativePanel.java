package com.taobao.share.ui.engine.render;

/**
 * 分享面板的原生实现 (没有时面板是 weex 页面)
 */
public interface INativePanel {
}
