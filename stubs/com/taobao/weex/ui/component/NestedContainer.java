// Stand-in for a weex component that embeds another weex page.
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
