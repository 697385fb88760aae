/*
 * Element recorded against a branch node and carrying its branch id. The four-argument constructor
 * marks it Independent. The five-argument one marks it Combined and stores how it combines.
 */
package com.taobao.stable.probe.sdk.treelog.element.record;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

@Keep
public class BranchElement extends BaseElement {
    //Branch节点
    public String bPoint;

    //Independent分支节点
    public BranchElement(String elementId, String rPoint, String bPoint) {
        // The branch type is fixed here, whatever the caller intends.
        super(elementId, rPoint, NodeType.Branch);
        this.bPoint = bPoint;
        super.eType = ElementType.Independent;
    }

    //Combined分支节点
    public BranchElement(String elementId, String rPoint, String bPoint, ElementCombinedType eCombinedType) {
        super(elementId, rPoint, NodeType.Branch);
        this.bPoint = bPoint;
        super.eType = ElementType.Combined;
        this.eCombinedType = eCombinedType;
    }

}
