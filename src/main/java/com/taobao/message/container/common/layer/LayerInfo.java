/*
 * Extends component configuration with layer settings: a z-order, a creation delay and the layer
 * instance once it is loaded. It also provides ordering by z-order and a field-by-field copy.
 */
package com.taobao.message.container.common.layer;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.taobao.message.container.common.component.ComponentInfo;

/**
 * 对于ComponentInfo，添加layer级别的配置
 */

public class LayerInfo extends ComponentInfo implements Cloneable {

    public @IntRange(from = 0, to = 9) int zIndex;//高的话，在上
    public long delayInitTime;//延迟创建的时间

    public ILayer layer;


    @Override
    public int compareTo(@NonNull ComponentInfo layerInfo) {
        // Sorts ascending by zIndex. For 2 versus 7 the result is -5, so the lower layer comes
        // first. The argument must be a LayerInfo, or the cast throws.
        return this.zIndex - ((LayerInfo) layerInfo).zIndex;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds the copy by hand instead of calling super.clone. Reference fields such as props
        // and children are shared with the original, and the loaded layer is left unset.
        LayerInfo layerInfo = new LayerInfo();
        layerInfo.name = this.name;
        layerInfo.bizId = this.bizId;
        layerInfo.bizData = this.bizData;
        layerInfo.props = this.props;
        layerInfo.children = this.children;
        layerInfo.extensions = this.extensions;
        layerInfo.actions = this.actions;
        layerInfo.style = this.style;
        layerInfo.styleType = this.styleType;
        layerInfo.zIndex = this.zIndex;
        layerInfo.delayInitTime = this.delayInitTime;
        return layerInfo;
    }
}
