/*
 * Creates a processor, or returns null when nothing should be processed.
 */
package com.taobao.monitor.impl.processor;

/**
 * 创建processor；返回null表示不处理
 */
public interface IProcessorFactory<T extends IProcessor> {
    T createProcessor();
}
