package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * The component of "web" nodes (a web page), registered by the host.
 */
public class WebViewComponent extends Component {
}
