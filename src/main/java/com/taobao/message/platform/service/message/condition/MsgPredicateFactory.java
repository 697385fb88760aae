/*
 * Turns a Condition tree into a Message predicate by recursion. A property condition on MsgType
 * becomes a MsgTypePredicate, and And or Or conditions become collection predicates over their
 * converted children. Every other shape throws IllegalStateException. Because children are
 * converted recursively, one unsupported leaf anywhere in the tree aborts the whole build.
 */
package com.taobao.message.platform.service.message.condition;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.kit.predicate.AndCollectionPredicate;
import com.taobao.message.datasdk.kit.predicate.IPredicate;
import com.taobao.message.datasdk.kit.predicate.OrCollectionPredicate;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorCondition;
import com.taobao.message.service.inter.tool.condition.OrCondition;

import java.util.ArrayList;
import java.util.List;

public class MsgPredicateFactory {

    @NonNull
    public static IPredicate<Message> create(@NonNull Condition condition) {
        // Tested first, so an OperatorCondition is rejected even if it would also match a later
        // branch.
        if (condition instanceof OperatorCondition) {
            throw new IllegalStateException("operatorCondition not supported [" + condition + "]");
        } else if (condition instanceof PropertyCondition) {
            PropertyCondition propertyCondition = (PropertyCondition) condition;
            // The key is compared by reference with the MsgType property constant, and a condition
            // on any other property throws.
            if (propertyCondition.getKey() == MessagePODao.Properties.MsgType) {
                return new MsgTypePredicate(propertyCondition.getValue(), propertyCondition.getOperator());
            } else {
                throw new IllegalStateException("only support MsgType");
            }
        } else if (condition instanceof AndCondition) {
            // For example, And(MsgType EQUAL 1, MsgType NOT_EQUAL 2) yields an
            // AndCollectionPredicate holding two MsgTypePredicates, one per child, in list order.
            List<Condition> conditions = ((AndCondition) condition).getConditions();
            List<IPredicate<? super Message>> iPredicateList = new ArrayList<>();
            for (Condition con : conditions) {
                iPredicateList.add(create(con));
            }
            return new AndCollectionPredicate<>(iPredicateList);
        } else if (condition instanceof OrCondition) {
            List<Condition> conditions = ((OrCondition) condition).getConditions();
            List<IPredicate<? super Message>> iPredicateList = new ArrayList<>();
            for (Condition con : conditions) {
                iPredicateList.add(create(con));
            }
            return new OrCollectionPredicate<>(iPredicateList);
        } else {
            throw new IllegalStateException(condition + " is not supported");
        }
    }
}
