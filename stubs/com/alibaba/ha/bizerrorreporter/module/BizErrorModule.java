// Stand-in for the crash/error reporting SDK: one business error to report.
package com.alibaba.ha.bizerrorreporter.module;

import java.util.Map;

public class BizErrorModule {
    public AggregationType aggregationType;
    public String businessType;
    public String exceptionCode;
    public String exceptionId;
    public String exceptionDetail;
    public String exceptionVersion;
    public String exceptionArg1;
    public String exceptionArg3;
    public Map<String, Object> exceptionArgs;
    public Thread thread;
    public Throwable throwable;
}
