// Stand-in for the Ariver host's clipboard JS API (my.setClipboard, my.getClipboard): hands the page's text to the host app's RVClipboardProxy and answers with what it gives back.
package com.alibaba.ariver.commonability.device.jsapi.clipboard;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;

/**
 * Answers setClipboard and getClipboard only through the RVClipboardProxy from RVProxy. With no
 * proxy, both answer unknown error. A null text answers invalid parameter.
 */
public class ClipboardBridgeExtension implements BridgeExtension {

    @ActionFilter
    public void setClipboard(@BindingParam({"text"}) String text, @BindingCallback final BridgeCallback callback) {
        RVClipboardProxy proxy = RVProxy.get(RVClipboardProxy.class);
        if (proxy == null || text == null) {
            callback.sendBridgeResponse(proxy == null ? BridgeResponse.UNKNOWN_ERROR : BridgeResponse.INVALID_PARAM);
            return;
        }
        proxy.setText(null, text, set -> callback.sendBridgeResponse(Boolean.TRUE.equals(set)
                ? BridgeResponse.SUCCESS : BridgeResponse.UNKNOWN_ERROR));
    }

    @ActionFilter
    public void getClipboard(@BindingCallback final BridgeCallback callback) {
        RVClipboardProxy proxy = RVProxy.get(RVClipboardProxy.class);
        if (proxy == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        proxy.getText(null, text -> {
            JSONObject answer = new JSONObject();
            answer.put("text", text);
            callback.sendJSONResponse(answer);
        });
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit() {
        return null;
    }
}
