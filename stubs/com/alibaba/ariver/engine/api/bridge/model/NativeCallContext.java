// Stand-in for the Ariver native call record: the node (page or app) that calls, the action name, its parameters and the call id.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class NativeCallContext {

    private static final AtomicLong sId = new AtomicLong();

    private final Node mNode;
    private final String mName;
    private final JSONObject mParams;
    private final String mId;

    private NativeCallContext(Builder builder) {
        mNode = builder.node;
        mName = builder.name;
        mParams = builder.params != null ? builder.params : new JSONObject();
        mId = builder.id;
    }

    public static long generateUniqueId() {
        return sId.incrementAndGet();
    }

    public Node getNode() {
        return mNode;
    }

    public String getName() {
        return mName;
    }

    public JSONObject getParams() {
        return mParams;
    }

    public String getId() {
        return mId;
    }

    public static class Builder {
        private Node node;
        private String name;
        private JSONObject params;
        private String id;

        public Builder node(Node node) {
            this.node = node;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder params(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public NativeCallContext build() {
            return new NativeCallContext(this);
        }
    }
}
