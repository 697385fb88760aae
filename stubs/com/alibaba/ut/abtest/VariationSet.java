// Stand-in for the UT A/B test SDK: the variables of the experiment a device is in.
package com.alibaba.ut.abtest;

import java.util.HashMap;
import java.util.Map;

public class VariationSet {
    private final Map<String, Variation> variations = new HashMap<>();
    private final long bucketId;

    VariationSet(long bucketId) {
        this.bucketId = bucketId;
    }

    public Variation getVariation(String name) {
        return variations.get(name);
    }

    public long getExperimentBucketId() {
        return bucketId;
    }
}
