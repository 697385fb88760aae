/*
 * Base for processors that report start and end to an optional lifecycle listener and look up
 * dispatchers by name through APMContext.
 */
package com.taobao.monitor.impl.processor;

import com.taobao.monitor.impl.common.APMContext;
import com.taobao.monitor.impl.trace.IDispatcher;

/**
 * 基础的AbsProcessor
 */
public abstract class AbsProcessor implements IProcessor {

    private APMContext apmContext = APMContext.getInstance();
    /**
     * After the first end call, later calls return early without notifying; volatile makes the
     * flag visible across threads.
     */
    private volatile boolean ended = false;

    protected AbsProcessor(boolean ignore) {
        // ignore the param
    }

    protected IDispatcher getDispatcher(String dispatcherName) {
        return APMContext.getDispatcher(dispatcherName);
    }

    protected void end() {
        if (ended) {
            return;
        } else {
            ended = true;
        }
        // 通知processor已经结束
        if (null != lifeCycle) {
            lifeCycle.processorOnEnd(this);
        }
    }

    /**
     * When no listener is set, start and end change nothing outside this object except the ended
     * flag.
     */
    private IProcessor.IProcessorLifeCycle lifeCycle;

    /**
     * Unlike end, start has no guard, so each call notifies the listener again.
     */
    protected void start() {
        if (null != lifeCycle) {
            lifeCycle.processorOnStart(this);
        }
    }

    public void setLifeCycle(IProcessor.IProcessorLifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }
}
