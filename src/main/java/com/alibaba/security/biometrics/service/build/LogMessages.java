// Stand-in for the liveness SDK's log message builder.
package com.alibaba.security.biometrics.service.build;

public class LogMessages {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
