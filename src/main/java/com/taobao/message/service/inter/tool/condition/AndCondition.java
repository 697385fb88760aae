/*
 * Conjunction node of a condition tree. Children come from the constructor or addCondition and are
 * kept in insertion order in a mutable list, which getConditions returns directly.
 */
package com.taobao.message.service.inter.tool.condition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 子条件的与。
 */
public class AndCondition extends Condition {

    private final List<Condition> conditions = new ArrayList<>();

    public AndCondition(Condition... conditions) {
        // A null array leaves the list empty, but null elements inside the array are kept, unlike
        // in addCondition.
        if (conditions != null) {
            this.conditions.addAll(Arrays.asList(conditions));
        }
    }

    @Override
    public void addCondition(Condition... conditions) {
        if (conditions == null) {
            return;
        }
        for (Condition condition : conditions) {
            if (condition != null) {
                this.conditions.add(condition);
            }
        }
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    @Override
    public String toString() {
        return "AndCondition" + conditions;
    }
}
