/*
 * Hands out a new fixed-size strategy on every generate call, so each caller gets that strategy's
 * file-size rules rather than the dynamic state machine.
 */
package com.alibaba.mobileim.upload.im.strategy;

import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategy;
import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategyFactory;

/**
 * Description : 生产分段决策策略的工厂类 <br>
 */
public class IMSizeDecisionStratrgyFactory implements ISizeDecisionStrategyFactory {

    @Override
    public ISizeDecisionStrategy generate() {
        return new IMFixSizeDecisionStratrgy();
    }

}
