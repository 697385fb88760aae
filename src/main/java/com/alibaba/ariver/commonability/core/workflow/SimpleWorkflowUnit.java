/*
 * Workflow unit base that always lets the flow continue and ignores errors, leaving onProcess to
 * subclasses.
 */
package com.alibaba.ariver.commonability.core.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

public abstract class SimpleWorkflowUnit implements WorkflowUnit<JSONObject> {

    @Override
    public void onError(BridgeCallback callback) {
        // do nothing
    }

    @Override
    public boolean onNext() {
        return true;
    }
}
