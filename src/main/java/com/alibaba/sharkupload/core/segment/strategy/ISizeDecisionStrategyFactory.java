/*
 * Makes a new segment-size strategy without being given a request or file.
 */
package com.alibaba.sharkupload.core.segment.strategy;

public interface ISizeDecisionStrategyFactory {
    ISizeDecisionStrategy generate();
}
