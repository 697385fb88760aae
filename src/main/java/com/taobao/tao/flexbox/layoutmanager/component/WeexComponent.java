package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * The component of "weex" nodes (a weex page), registered by the host.
 */
public class WeexComponent extends Component {
}
