package com.taobao.alimama.component.item;

import com.taobao.alimama.sdk.cpm.R;

/**
 * a sub class of {@link CommonComponent}
 * timer Component
 */
public class ComponentTimer extends CommonComponent {

    @Override
    protected int getContainerId() {
        return R.id.cpm_component_timer_container;
    }
}
