// Stand-in for the Ariver executor service contract: the executor of each kind (UI runs on the main looper).
package com.alibaba.ariver.kernel.common.service.executor;

import java.util.concurrent.Executor;

public interface RVExecutorService {

    Executor getExecutor(ExecutorType type);
}
