/*
 * Reports lifecycle transitions of a root node. enter(), exit(), foreground() and backstage()
 * choose the transition before recordElement() runs. Reporting is skipped when root logging is
 * off, the root point is empty or no transition was chosen. There is no branch, leaf, element-ID
 * or single-stage handling here.
 */
package com.taobao.stable.probe.proxy.record;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.sdk.proxy.StableProbeProviderProxy;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.RootElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeLifecycleType;

@Keep
public class TBMsgRecordRootElement extends TBMsgRecordElement {
    /**
     * Stays null until one of the four transition setters is called, and while it is null nothing
     * is reported.
     */
    private NodeLifecycleType lifecycleType;

    public TBMsgRecordRootElement backstage() {
        this.lifecycleType = NodeLifecycleType.Backstage;
        return this;
    }

    public TBMsgRecordRootElement enter() {
        this.lifecycleType = NodeLifecycleType.Enter;
        return this;
    }

    public TBMsgRecordRootElement exit() {
        this.lifecycleType = NodeLifecycleType.Exit;
        return this;
    }

    public TBMsgRecordRootElement foreground() {
        this.lifecycleType = NodeLifecycleType.Foreground;
        return this;
    }

    @Override
    public void recordElement() {
        if (!TBMsgStableProbeConfig.rootElementEnabled) {
            return;
        }

        if (TextUtils.isEmpty(this.rPoint) || (this.lifecycleType == null)) {
            return;
        }

        BaseElement rootElement = new RootElement(this.rPoint, this.lifecycleType);
        // Only Exit goes through the time window, keyed by root point rather than eID. Repeated
        // exits of the same root within the configured interval are therefore reported with ignore
        // set.
        if (this.lifecycleType == NodeLifecycleType.Exit) {
            setInterval("TBMsgRecordRootElement_" + this.rPoint);
        }

        rootElement.rSubPoint = this.rSubPoint;
        rootElement.save = this.save;
        rootElement.singleSave = this.singleSave;
        rootElement.interval = this.interval;
        rootElement.ignore = this.ignore;
        rootElement.repeate = this.repeate;
        if (this.monitorLevel != null) {
            rootElement.monitorLevel = this.monitorLevel;
        }
        if (this.record != null) {
            rootElement.setRecord(this.record);
        }

        StableProbeProviderProxy.reportElement(rootElement);
    }
}
