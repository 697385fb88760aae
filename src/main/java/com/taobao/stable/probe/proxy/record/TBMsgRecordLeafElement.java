/*
 * Builds one leaf-level record and reports it through StableProbeProviderProxy, following the same
 * steps as the branch record but also requiring a leaf point. Nothing is reported when leaf
 * logging is disabled or when the root, branch or leaf point or the element ID is empty. Otherwise
 * the time-window and single-stage checks may set ignore, and the element is still reported
 * carrying that flag.
 */
package com.taobao.stable.probe.proxy.record;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.sdk.proxy.StableProbeProviderProxy;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.LeafElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;

@Keep
public class TBMsgRecordLeafElement extends TBMsgRecordElement {
    public TBMsgRecordLeafElement end() {
        combinedType(ElementCombinedType.End);
        return this;
    }

    public TBMsgRecordLeafElement procedure() {
        combinedType(ElementCombinedType.Procedure);
        return this;
    }

    @Override
    public void recordElement() {
        if (!TBMsgStableProbeConfig.leafElementEnabled) {
            return;
        }

        if (TextUtils.isEmpty(this.rPoint) || TextUtils.isEmpty(this.bPoint) ||
            TextUtils.isEmpty(this.lPoint) || TextUtils.isEmpty(this.eID)) {
            return;
        }

        BaseElement leafElement;
        if (this.eCombinedType != null) {
            leafElement = new LeafElement(this.eID, this.rPoint, this.bPoint, this.lPoint, this.eCombinedType);
        } else {
            leafElement = new LeafElement(this.eID, this.rPoint, this.bPoint, this.lPoint);
        }
        // The window check runs only for an unset or End stage and is keyed by class name and eID,
        // so Start and Procedure records are never held back by time.
        if (this.eCombinedType == null || this.eCombinedType == ElementCombinedType.End) {
            // 需要间隔计算
            setInterval("TBMsgRecordLeafElement_" + this.eID);
        }

        // With single set, a stage whose code is lower than the last accepted one is ignored. For
        // example, a stored code of 2 and a current code of 1 marks this record ignored and keeps
        // 2, while a current code of 3 replaces it.
        if (this.single && this.cCombinedType != null && this.cCombinedType.code > this.eCombinedType.code) {
            this.ignore = true;
        } else {
            this.cCombinedType = this.eCombinedType;
        }

        leafElement.rSubPoint = this.rSubPoint;
        leafElement.save = this.save;
        leafElement.singleSave = this.singleSave;
        leafElement.interval = this.interval;
        leafElement.ignore = this.ignore;
        leafElement.repeate = this.repeate;
        if (this.monitorLevel != null) {
            leafElement.monitorLevel = this.monitorLevel;
        }
        if (this.record != null) {
            leafElement.setRecord(this.record);
        }
        StableProbeProviderProxy.reportElement(leafElement);
    }

    public TBMsgRecordLeafElement start() {
        combinedType(ElementCombinedType.Start);
        return this;
    }
}
