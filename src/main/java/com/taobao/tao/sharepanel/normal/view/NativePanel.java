/*
 * Implements INativePanel by holding the ShareWindow it is built with and returning it from
 * getShareWindow; it keeps no other state.
 */
package com.taobao.tao.sharepanel.normal.view;

import com.taobao.share.ui.engine.render.INativePanel;
import com.taobao.share.uikit.window.ShareWindow;

/**
 * 原生的分享面板, 显示在页面上的 ShareWindow 里
 */
public class NativePanel implements INativePanel {

    private final ShareWindow shareWindow;

    public NativePanel(ShareWindow shareWindow) {
        this.shareWindow = shareWindow;
    }

    public ShareWindow getShareWindow() {
        return shareWindow;
    }
}
