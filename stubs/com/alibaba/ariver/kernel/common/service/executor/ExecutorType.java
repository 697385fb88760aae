// Stand-in for the Ariver executor kinds: which thread pool a task runs on.
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    UI,
    URGENT_DISPLAY,
    URGENT,
    NORMAL,
    IO,
    NETWORK,
    IDLE
}
