// Stand-in for the UT A/B test SDK: one variable of an experiment.
package com.alibaba.ut.abtest;

public class Variation {
    private final String value;

    Variation(String value) {
        this.value = value;
    }

    public String getValueAsString(String defaultValue) {
        return value == null ? defaultValue : value;
    }
}
