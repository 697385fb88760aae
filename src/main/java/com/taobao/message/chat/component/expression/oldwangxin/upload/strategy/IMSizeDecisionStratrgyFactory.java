/*
 * Supplies the upload library with a fresh IMFixSizeDecisionStratrgy on each generate call, so
 * segment sizing shares no state between uploads.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.strategy;

import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategy;
import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategyFactory;

public class IMSizeDecisionStratrgyFactory implements ISizeDecisionStrategyFactory {
    @Override
    public ISizeDecisionStrategy generate() {
        return new IMFixSizeDecisionStratrgy();
    }
}
