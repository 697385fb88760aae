// Stand-in for the Datalab SDK: a download stage; c holds the names of the resources to fetch ahead.
package com.alibaba.emas.datalab.stage;

import java.util.Set;

public class DatalabDownload extends DatalabBaseStage {

    public Set<String> c;

    public DatalabDownload(Set<String> names) {
        this.c = names;
    }
}
