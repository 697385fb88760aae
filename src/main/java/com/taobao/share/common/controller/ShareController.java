/*
 * Holds a Context, a TBShareContent and a ShareNewMenu, each set by its own method (init for the
 * Context) and null until then.
 */
package com.taobao.share.common.controller;

import android.content.Context;

import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.tao.share.sharepanel.builder.ShareNewMenu;

/**
 * 一次分享的控制者: 应用上下文, 分享内容和面板
 */
public class ShareController {

    private Context context;
    private TBShareContent content;
    private ShareNewMenu menu;

    public void init(Context context) {
        // Stores the Context as given, not its application context.
        this.context = context;
    }

    public void setContent(TBShareContent content) {
        this.content = content;
    }

    public void setMenu(ShareNewMenu menu) {
        this.menu = menu;
    }
}
