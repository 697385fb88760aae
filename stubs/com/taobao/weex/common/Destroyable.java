// Stand-in for the weex SDK: a view or component that lets its resources go when its page is destroyed.
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}
