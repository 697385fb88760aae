// Stand-in for the crash/error reporting SDK: how reported errors are grouped.
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    STACK,
    CONTENT
}
