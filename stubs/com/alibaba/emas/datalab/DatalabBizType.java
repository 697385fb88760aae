// Stand-in for the Datalab (on-device resource prediction) SDK: the businesses it serves.
package com.alibaba.emas.datalab;

public enum DatalabBizType {
    zcache
}
