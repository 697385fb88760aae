package com.taobao.share.ui.engine.render;

/**
 * 正在显示的分享面板; nativePanel 是它的原生实现, weex 面板时为 null
 */
public class SharePanel {

    public final INativePanel nativePanel;

    public SharePanel(INativePanel nativePanel) {
        this.nativePanel = nativePanel;
    }
}
