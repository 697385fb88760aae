/*
 * Element for a root node, always Combined and carrying a lifecycle type.
 */
package com.taobao.stable.probe.sdk.treelog.element.record;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeLifecycleType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

@Keep
public class RootElement extends BaseElement {

    public NodeLifecycleType lifecycleType;

    public RootElement(String rPoint, NodeLifecycleType lifecycleType) {
        // The root id serves as both the element id and the owning root, so getID returns rPoint
        // unless it is empty.
        super(rPoint, rPoint, NodeType.Root);
        this.lifecycleType = lifecycleType;
        super.eType = ElementType.Combined;
    }


}
