package com.taobao.messagesdkwrapper.messagesdk.model.condition;

import android.support.annotation.Keep;

/**
 * A single comparison of a query: operator, key and value.
 */
@Keep
public class ConditionItemExpression implements ConditionItem {

    protected int op;

    protected String key;

    protected Object value;

    public ConditionItemExpression() {
    }
}
