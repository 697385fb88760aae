/*
 * Workflow unit whose processing step does nothing; subclasses only decide, through onIntercept,
 * whether the workflow stops.
 */
package com.alibaba.ariver.commonability.core.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

public abstract class InterceptWorkflowUnit implements WorkflowUnit<JSONObject> {

    @Override
    public void onProcess(BridgeCallback callback) {
        // do nothing
    }

    @Override
    public boolean onNext() {
        // Intercepting means stopping: true from onIntercept makes onNext false.
        return !onIntercept();
    }

    protected abstract boolean onIntercept();
}
