// Stand-in for the weex callback into JS: receives the result object of a module or component call.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
