/*
 * Element recorded against a leaf node, carrying both its branch id and its leaf id. The
 * constructor without a combine type marks it Independent; the one with a combine type marks it
 * Combined.
 */
package com.taobao.stable.probe.sdk.treelog.element.record;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

@Keep
public class LeafElement extends BaseElement {
    //Branch节点
    public String bPoint;
    //Leaf节点
    public String lPoint;

    //Independent叶子节点
    public LeafElement(String elementId, String rPoint, String bPoint, String lPoint) {
        // Both constructors fix the node type to Leaf; only eType and eCombinedType differ.
        super(elementId, rPoint, NodeType.Leaf);
        this.bPoint = bPoint;
        this.lPoint = lPoint;
        super.eType = ElementType.Independent;
    }

    //Combined叶子节点
    public LeafElement(String elementId, String rPoint, String bPoint, String lPoint, ElementCombinedType eCombinedType) {
        super(elementId, rPoint, NodeType.Leaf);
        this.bPoint = bPoint;
        this.lPoint = lPoint;
        super.eType = ElementType.Combined;
        this.eCombinedType = eCombinedType;
    }
}
