package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * The component of "lottie" nodes (a lottie animation), registered by the host.
 */
public class AnimationViewComponent extends Component {
}
