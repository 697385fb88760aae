/*
 * Builds a NodeElement from a loosely typed map, reading the keys rPoint, rSubPoint, bPoint,
 * lPoint, describe and ext. The node type decides which ids must be present. Each value is turned
 * into a string with String.valueOf, and the optional fields are applied afterwards. Every failure
 * throws an exception made by StableProbeLog whose message holds the type and the parameters
 * rendered as JSON by fastjson.
 */
package com.taobao.stable.probe.sdk.treelog.factory;

import com.alibaba.fastjson.JSON;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import java.util.Map;

public class ElementFactory {

    public static NodeElement createNodeElement(NodeType type, Map<String, Object> params) throws Exception {

        Object rPoint = params.get("rPoint");
        Object rSubPoint = params.get("rSubPoint");
        Object bPoint = params.get("bPoint");
        Object lPoint = params.get("lPoint");
        Object describe = params.get("describe");
        Object ext = params.get("ext");

        NodeElement nodeElement = null;

        // A null type throws NullPointerException here, before any check below.
        switch (type) {
            case Root:
                if (rPoint == null) {
                    // Root needs only rPoint; any bPoint or lPoint present is ignored.
                    throw StableProbeLog.createException("ElementFactory Create Node Element Error NodeType:" + type + "," + "Params:" + JSON.toJSONString(params));
                }
                // String.valueOf accepts any object, so an Integer 7 becomes the id "7".
                nodeElement = new NodeElement(String.valueOf(rPoint));
                break;
            case Branch:
                // Example: Branch with rPoint "a" and bPoint missing throws here.
                if (rPoint == null || bPoint == null) {
                    throw StableProbeLog.createException("ElementFactory Create Node Element Error NodeType:" + type + "," + "Params:" + JSON.toJSONString(params));
                }
                nodeElement = new NodeElement(String.valueOf(rPoint), String.valueOf(bPoint));
                break;
            case Leaf:
                if (rPoint == null || bPoint == null || lPoint == null) {
                    throw StableProbeLog.createException("ElementFactory Create Node Element Error NodeType:" + type + "," + "Params:" + JSON.toJSONString(params));
                }
                nodeElement = new NodeElement(String.valueOf(rPoint), String.valueOf(bPoint), String.valueOf(lPoint));
                break;
        }

        // Stays null only when type matched none of the three cases above.
        if (nodeElement == null) {
            throw StableProbeLog.createException("ElementFactory Create Node Element Type Error NodeType:" + type + "," + "Params:" + JSON.toJSONString(params));
        }

        if (rSubPoint != null) {
            nodeElement.setSubRootPoint(String.valueOf(rSubPoint));
        }

        if (describe != null) {
            nodeElement.setDescribe(String.valueOf(describe));
        }

        if (ext != null) {
            // The cast is unchecked, so key types are not verified; entries are copied into the
            // element's own map.
            if (ext instanceof Map) {
                nodeElement.setExt((Map<String, Object>) ext);
            } else {
                throw StableProbeLog.createException("ElementFactory Create Node Element Ext Error NodeType:" + type + "," + "Params:" + JSON.toJSONString(params));
            }

        }

        return nodeElement;
    }
}
