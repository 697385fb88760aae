/*
 * Contract for opening a URL string against an Android Context.
 */
package com.taobao.message.bridge.aliweex.adapter;

import android.content.Context;

public interface IEventModuleAdapter {
    void openURL(Context context, String url);
}
