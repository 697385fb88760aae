package com.taobao.message.container.common.event.processor.monitor;

/**
 * A named point of the page trace; features throttle or delay each point by its name.
 */
public class TracePoint {

    private String n;

    public TracePoint(String n) {
        this.n = n;
    }

    public String getN() {
        return n;
    }
}
