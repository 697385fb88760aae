/*
 * Builds one filter term for conversation lookups. A term holds a column index taken from the
 * constants below, a value, and an operator kept in the inherited op field; key and value are also
 * inherited from ConditionItemExpression.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model.condition;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.condition.ConditionItemExpression;

@Keep
public class ConditionItemConversation extends ConditionItemExpression{

    /**
     * Indexes 1 to 3 lie below MSG_COLUMN_INDEX_LONG_OFFSET and 11 lies above it, which is the
     * offset the constructor compares against.
     */
    public static final int CONV_COLUMN_INDEX_CONVCODE = 1;
    public static final int CONV_COLUMN_INDEX_ENTITYTYPE = 2;
    public static final int CONV_COLUMN_INDEX_BIZTYPE = 3;
    public static final int MSG_COLUMN_INDEX_LONG_OFFSET = 10;

    public static final int CONV_CLOUMN_INDEX_POSITION = 11;

    private int index;

    public int getIndex() {
        return index;
    }

    public ConditionItemConversation(){
        super();
    }

    @Override
    public String toString() {
        return "ConditionItemConversation{" +
                "index=" + index +
                ", op=" + op +
                ", key='" + key + '\'' +
                ", value=" + value +
                '}';
    }

    public ConditionItemConversation(int index, Object value){
        super();
        if (index > MSG_COLUMN_INDEX_LONG_OFFSET){

            this.index = index;
            this.value = value;
        }else {
            this.index = index;
            this.value = value;
        }
    }

    /**
     * Sets op after delegating, so the operator replaces whatever the two-argument constructor
     * left in op.
     */
    public ConditionItemConversation(int index, Object value, int operator){
        this(index, value);
        this.op = operator;
    }
}
