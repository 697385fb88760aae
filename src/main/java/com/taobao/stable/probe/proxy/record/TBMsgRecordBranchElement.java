/*
 * Builds one branch-level record from the fields gathered by the inherited fluent setters and
 * passes it to StableProbeProviderProxy.reportElement. start(), procedure() and end() only set the
 * combined type. recordElement() returns early when branch logging is off or when the root point,
 * branch point or element ID is empty. Otherwise it applies the time-window check and the
 * single-stage ordering check, then copies the flags onto a BranchElement before reporting.
 */
package com.taobao.stable.probe.proxy.record;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.sdk.proxy.StableProbeProviderProxy;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BranchElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;

@Keep
public class TBMsgRecordBranchElement extends TBMsgRecordElement {
    public TBMsgRecordBranchElement end() {
        combinedType(ElementCombinedType.End);
        return this;
    }

    public TBMsgRecordBranchElement procedure() {
        combinedType(ElementCombinedType.Procedure);
        return this;
    }

    @Override
    public void recordElement() {
        if (!TBMsgStableProbeConfig.branchElementEnabled) {
            // 如果没有启用当前类型的 ELEMENT 日志记录，直接返回
            return;
        }
        if (TextUtils.isEmpty(this.rPoint) || TextUtils.isEmpty(this.bPoint) ||
            TextUtils.isEmpty(this.eID)) {
            return;
        }

        BaseElement branchElement;

        // Without a combined type, the shorter BranchElement constructor is used, which leaves
        // that type to the element's own default.
        if (this.eCombinedType != null) {
            branchElement = new BranchElement(this.eID, this.rPoint, this.bPoint, this.eCombinedType);
        } else {
            branchElement = new BranchElement(this.eID, this.rPoint, this.bPoint);
        }

        // The time-window key is prefixed with the class name, so a branch and a leaf that share
        // the same eID keep separate timestamps.
        if (this.eCombinedType == null || this.eCombinedType == ElementCombinedType.End) {
            // 需要进行间隔计算：要么是在尚未设置 elementType 的时候，要么 elementType = end
            setInterval("TBMsgRecordBranchElement_" + this.eID);
        }

        // 尝试处理单节点问题
        if (this.single && this.cCombinedType != null && this.cCombinedType.code > this.eCombinedType.code) {
            // 如果之前以有更靠后的日志，则此日志不被记录
            this.ignore = true;
        } else {
            // 表示不忽略，更新当前 elementType
            this.cCombinedType = this.eCombinedType;
        }

        // The flags are copied after both checks so that the reported element carries the ignore
        // value those checks produced.
        branchElement.rSubPoint = this.rSubPoint;
        branchElement.save = this.save;
        branchElement.singleSave = this.singleSave;
        branchElement.interval = this.interval;
        branchElement.ignore = this.ignore;
        branchElement.repeate = this.repeate;

        if (this.monitorLevel != null) {
            branchElement.monitorLevel = this.monitorLevel;
        }

        if (this.record != null) {
            branchElement.setRecord(this.record);
        }
        StableProbeProviderProxy.reportElement(branchElement);
    }

    public TBMsgRecordBranchElement start() {
        combinedType(ElementCombinedType.Start);
        return this;
    }
}
