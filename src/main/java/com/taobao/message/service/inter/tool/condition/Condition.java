/*
 * The base method throws UnsupportedOperationException naming the concrete subclass, so a subclass
 * accepts children only by overriding addCondition.
 */
package com.taobao.message.service.inter.tool.condition;

/**
 * 查询条件：单个属性条件，或用 And/Or 组合（只有组合条件能再加子条件）。
 */
public abstract class Condition {

    public void addCondition(Condition... conditions) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " holds no sub conditions");
    }
}
