/*
 * Matches a message's type against a stored value under one operator. EQUAL and NOT_EQUAL need an
 * Integer value, and IN needs a List. A value of the wrong kind makes test return false for every
 * message, even under NOT_EQUAL.
 */
package com.taobao.message.platform.service.message.condition;

import com.taobao.message.datasdk.kit.predicate.AbsPredicate;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;

import java.util.List;

/**
 * Description: message type predicate
 */
public class MsgTypePredicate extends AbsPredicate<Message> {
    private Object msgType;
    private OperatorEnum operatorEnum;

    public MsgTypePredicate(Object msgType, OperatorEnum operatorEnum) {
        super();
        this.msgType = msgType;
        this.operatorEnum = operatorEnum;
    }

    @Override
    public boolean test(Message message) {
        // Switching on a null operator throws NullPointerException, and operators other than the
        // three handled throw IllegalStateException.
        switch (operatorEnum) {
            case EQUAL:
                if (msgType instanceof Integer) {
                    return message.getMsgType() == ((Integer) msgType).intValue();
                } else {
                    return false;
                }
            case NOT_EQUAL:
                if (msgType instanceof Integer) {
                    return message.getMsgType() != ((Integer) msgType).intValue();
                } else {
                    return false;
                }
            case IN:
                if (msgType instanceof List) {
                    List msgTypes = (List) msgType;
                    // contains compares with equals against the boxed message type, so list
                    // elements must be of that same boxed type. For a list holding 1 and 3, a
                    // message of type 3 matches and one of type 2 does not.
                    return msgTypes.contains(message.getMsgType());
                } else {
                    return false;
                }
            default:
                throw new IllegalStateException(operatorEnum + " is not supported");
        }

    }
}
