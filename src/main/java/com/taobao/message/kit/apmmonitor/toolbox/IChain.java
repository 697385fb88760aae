/*
 * Contract for assembling a chain of nodes and returning its first node.
 */
package com.taobao.message.kit.apmmonitor.toolbox;

/**
 * 责任链
 *
 */
public interface IChain {
    ChainNode build();
}
