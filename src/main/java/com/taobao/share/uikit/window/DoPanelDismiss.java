package com.taobao.share.uikit.window;

/**
 * 面板消失监听接口
 */
public interface DoPanelDismiss {

    /**
     * 面板消失
     */
    void dismiss();
}
