package com.taobao.tao.flexbox.layoutmanager.ac;

import android.content.Context;

/**
 * A JS core that runs the page script and sends its messages to the action service.
 */
public interface JsCoreInterface {
    void init(Context context, TNodeActionService actionService);

    void executeJs(String script);

    void destroy();

    String getJSCoreName();
}
