// Stand-in for the UT A/B test SDK: there is no experiment server in this build, so no device is in an experiment and every set is empty.
package com.alibaba.ut.abtest;

public class UTABTest {
    public static VariationSet activate(String component, String module) {
        return new VariationSet(0);
    }

    public static VariationSet getVariations(String component, String module) {
        return new VariationSet(0);
    }
}
