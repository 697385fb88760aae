// Stand-in for the Ali adapt API (the SDK contracts an app implements for shared modules): the logger an app offers to shared modules.
package com.ali.adapt.api.log;

public interface AliLogAdaptService {

    AliTraceLogger getAliTraceLogger();
}
