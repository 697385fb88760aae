// Stand-in for the Datalab SDK's resource-download metric (an update of a resource).
package com.alibaba.emas.datalab.metrics;

public class ResourceDownload extends ResourceMetric<ResourceDownload> {

    private ResourceDownload(String name) {
        super(name);
    }

    /** A new record of the named download metric. */
    public static ResourceDownload b(String name) {
        return new ResourceDownload(name);
    }
}
