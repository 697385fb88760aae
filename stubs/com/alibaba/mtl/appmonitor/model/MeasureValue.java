// Stand-in for the app-monitor analytics client: one measured value.
package com.alibaba.mtl.appmonitor.model;

public class MeasureValue {

    private double value;

    public static MeasureValue create() {
        return new MeasureValue();
    }

    public static MeasureValue create(double value) {
        MeasureValue measureValue = new MeasureValue();
        measureValue.value = value;
        return measureValue;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
