/*
 * Builds one filter term for message lookups from a column index, a value and an operator. The op,
 * key and value fields are inherited from ConditionItemExpression, and toString prints them
 * together with the index.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model.condition;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.condition.ConditionItemExpression;

@Keep
public class ConditionItemMessage extends ConditionItemExpression {

    /**
     * Indexes 1 to 4 lie below MSG_COLUMN_INDEX_LONG_OFFSET, and indexes 11 to 14 lie above it.
     */
    public static final int MSG_COLUMN_INDEX_MSGID = 1;
    public static final int MSG_COLUMN_INDEX_SENDER = 2;
    public static final int MSG_COLUMN_INDEX_RECEIVER = 3;
    public static final int MSG_COLUMN_INDEX_CONVCODE = 4;
    public static final int MSG_COLUMN_INDEX_LONG_OFFSET = 10;
    public static final int MSG_CLOUMN_INDEX_SENDTIME = 11;
    public static final int MSG_CLOUMN_INDEX_MSGTYPE = 12;
    public static final int MSG_CLOUMN_INDEX_MSGSTATUS = 13;
    public static final int MSG_CLOUMN_INDEX_SORTEDTIME = 14;


    private int index;

    public int getIndex() {
        return index;
    }

    public ConditionItemMessage(){
        super();
    }

    @Override
    public String toString() {
        return "ConditionItemMessage{" +
                "index=" + index +
                ", op=" + op +
                ", key='" + key + '\'' +
                ", value=" + value +
                '}';
    }

    public ConditionItemMessage(int index, Object value){
        super();
        // Both branches store index and value unchanged, so, for example, index 4 and index 11 are
        // both kept exactly as given.
        if (index > MSG_COLUMN_INDEX_LONG_OFFSET){
            this.index = index;
            this.value = value;
        }else {
            this.index = index;
            this.value = value;
        }
    }

    /**
     * Delegates first, so the operator is the last field written.
     */
    public ConditionItemMessage(int index, Object value, int operator){
        this(index, value);
        this.op = operator;
    }
}
