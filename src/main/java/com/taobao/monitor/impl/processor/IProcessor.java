/*
 * Marks one unit of processing; its lifecycle listener is told when the unit starts and ends.
 */
package com.taobao.monitor.impl.processor;

/**
 * 一次数据处理（如一个页面或Fragment的加载），开始和结束时告知它的生命周期
 */
public interface IProcessor {

    interface IProcessorLifeCycle {
        void processorOnStart(IProcessor processor);

        void processorOnEnd(IProcessor processor);
    }
}
