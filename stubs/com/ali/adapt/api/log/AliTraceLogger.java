// Stand-in for the Ali adapt API (the SDK contracts an app implements for shared modules): the log lines of shared modules by level.
package com.ali.adapt.api.log;

public interface AliTraceLogger {

    void debug(String tag, String... msgs);

    void error(String tag, String... msgs);

    void info(String tag, String... msgs);

    void verbose(String tag, String... msgs);

    void warn(String tag, String... msgs);

    void error(String tag, Throwable throwable);

    void warn(String tag, Throwable throwable);

    void error(String tag, Throwable throwable, String... msgs);
}
