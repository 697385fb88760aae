/*
 * One call taking an event, a Context and a position, returning a boolean.
 */
package com.taobao.share.common.component;

import android.content.Context;

/**
 * 组件点击事件的处理者
 */
public interface ShareEventHandler {

    boolean trigger(ShareComponentEvent event, Context context, int position);
}
