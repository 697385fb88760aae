/*
 * Records one point on a trace: a code, optional data, and the time in milliseconds when the node
 * was constructed.
 */
package com.taobao.message.kit.monitor;

import java.io.Serializable;

/**
 * 链路上的一个打点：编码、发生时间和可选数据。
 */
public class TraceNode implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;

    public long startTime;

    public Object data;

    public TraceNode(String code) {
        this(code, null);
    }

    public TraceNode(String code, Object data) {
        this.code = code;
        this.data = data;
        // The time is taken at construction, not when the node is read or sent.
        this.startTime = System.currentTimeMillis();
    }
}
