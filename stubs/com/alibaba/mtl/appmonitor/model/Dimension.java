// Stand-in for the app-monitor analytics client: one named dimension of a monitor point.
package com.alibaba.mtl.appmonitor.model;

public class Dimension {

    protected String name;
    protected String constantValue;

    public Dimension(String name) {
        this(name, null);
    }

    public Dimension(String name, String constantValue) {
        this.name = name;
        this.constantValue = constantValue;
    }

    public String getName() {
        return name;
    }

    public String getConstantValue() {
        return constantValue;
    }
}
