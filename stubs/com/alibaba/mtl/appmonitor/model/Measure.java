// Stand-in for the app-monitor analytics client: one named measure of a monitor point, with an optional range.
package com.alibaba.mtl.appmonitor.model;

public class Measure {

    protected String name;
    protected Double constantValue;
    protected Double min;
    protected Double max;

    public Measure(String name) {
        this(name, null);
    }

    public Measure(String name, Double constantValue) {
        this.name = name;
        this.constantValue = constantValue;
    }

    public Measure(String name, Double constantValue, Double min, Double max) {
        this(name, constantValue);
        setRange(min, max);
    }

    public String getName() {
        return name;
    }

    public void setRange(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public void setMin(Double min) {
        this.min = min;
    }
}
