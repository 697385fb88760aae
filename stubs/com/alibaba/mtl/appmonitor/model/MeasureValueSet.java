// Stand-in for the app-monitor analytics client: measure values of one commit.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class MeasureValueSet {

    private final Map<String, MeasureValue> map = new LinkedHashMap<String, MeasureValue>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public static MeasureValueSet create(int capacity) {
        return new MeasureValueSet();
    }

    public static MeasureValueSet create(Map<String, Double> values) {
        MeasureValueSet set = new MeasureValueSet();
        if (values != null) {
            for (Map.Entry<String, Double> entry : values.entrySet()) {
                if (entry.getValue() != null) {
                    set.setValue(entry.getKey(), entry.getValue());
                }
            }
        }
        return set;
    }

    public MeasureValueSet setValue(String name, double value) {
        map.put(name, MeasureValue.create(value));
        return this;
    }

    public MeasureValueSet setValue(String name, MeasureValue value) {
        map.put(name, value);
        return this;
    }

    public MeasureValue getValue(String name) {
        return map.get(name);
    }

    public Map<String, MeasureValue> getMap() {
        return map;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
