// Stand-in for the Datalab SDK's resource-use metric (a visit of a resource).
package com.alibaba.emas.datalab.metrics;

public class ResourceUse extends ResourceMetric<ResourceUse> {

    private ResourceUse(String name) {
        super(name);
    }

    /** A new record of the named use metric. */
    public static ResourceUse b(String name) {
        return new ResourceUse(name);
    }
}
