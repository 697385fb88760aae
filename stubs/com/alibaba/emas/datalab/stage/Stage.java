// Stand-in for the Datalab SDK: the stages it hands to a business.
package com.alibaba.emas.datalab.stage;

public enum Stage {
    DOWNLOAD
}
