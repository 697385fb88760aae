// Stand-in for the Ariver bridge DSL record: a JS API name a page calls and the extension action that answers it, with its scope and call kind.
package com.alibaba.ariver.kernel.api.extension.bridge;

public class BridgeDSL {

    public final String jsApiName;
    public final String actionName;
    public final String scope;
    public final String callType;

    public BridgeDSL(String jsApiName, String actionName, String scope, String callType) {
        this.jsApiName = jsApiName;
        this.actionName = actionName;
        this.scope = scope;
        this.callType = callType;
    }
}
