/*
 * Walks a Condition tree recursively and turns it into one greenDAO WhereCondition attached to a
 * QueryBuilder. PropertyCondition leaves are matched by name to the DAO's own Property objects and
 * mapped to greenDAO's typed operators. OperatorCondition leaves become raw SQL fragments on the
 * alias T, with their values bound as parameters. AndCondition and OrCondition nodes combine their
 * translated children through the query builder, while any other Condition type, an And/Or with no
 * children, or an operator outside the six handled ones raises IllegalArgumentException.
 */
package com.taobao.message.datasdk.orm.condition.builder;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.config.helper.DBConfigHelper;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorCondition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 把 Condition 树变成 greenDAO 的 where 条件：PropertyCondition 用 DAO 的列，OperatorCondition 用动态列
 * （列名见 DBConfigHelper.getColumnName），And/Or 组合子条件。
 */
public class ConditionBuilder {

    /** 条件加到 queryBuilder 的 where 上；null 条件什么也不加 */
    public static <T> void build(AbstractDao<T, ?> dao, QueryBuilder<T> queryBuilder, Condition condition, String table) {
        // A null condition means no filter, so the query is left as it was.
        if (condition == null) {
            return;
        }
        // The whole tree goes into one where call, so an Or at the root stays a single OR group.
        queryBuilder.where(toWhere(dao, queryBuilder, condition));
    }

    /** DAO 上同名的列（分表的 DAO 有自己的一套 Property） */
    public static Property getProperty(AbstractDao<?, ?> dao, Property property) {
        // Linear scan by property name; if no DAO column has that name, the Property passed in is
        // returned unchanged.
        for (Property daoProperty : dao.getProperties()) {
            if (daoProperty.name.equals(property.name)) {
                return daoProperty;
            }
        }
        return property;
    }

    private static <T> WhereCondition toWhere(AbstractDao<T, ?> dao, QueryBuilder<T> queryBuilder, Condition condition) {
        if (condition instanceof PropertyCondition) {
            PropertyCondition propertyCondition = (PropertyCondition) condition;
            return property(getProperty(dao, propertyCondition.getKey()), propertyCondition.getOperator(), propertyCondition.getValue());
        }
        if (condition instanceof OperatorCondition) {
            OperatorCondition operatorCondition = (OperatorCondition) condition;
            // Dynamic keys get their column name from DBConfigHelper rather than from the DAO's
            // properties.
            return column(DBConfigHelper.getColumnName(operatorCondition.getKey()), operatorCondition.getOperator(), operatorCondition.getValue());
        }
        List<Condition> children;
        if (condition instanceof AndCondition) {
            children = ((AndCondition) condition).getConditions();
        } else if (condition instanceof OrCondition) {
            children = ((OrCondition) condition).getConditions();
        } else {
            throw new IllegalArgumentException(condition + " is not supported");
        }
        // Children are translated depth-first before they are combined, so an unsupported child
        // anywhere aborts the whole build.
        List<WhereCondition> wheres = new ArrayList<>();
        for (Condition child : children) {
            wheres.add(toWhere(dao, queryBuilder, child));
        }
        // A single child is returned as is, because greenDAO's and/or need at least two
        // conditions.
        if (wheres.size() == 1) {
            return wheres.get(0);
        }
        // Checked after the single-child case; with no children there is nothing to combine.
        if (wheres.isEmpty()) {
            throw new IllegalArgumentException("empty " + condition);
        }
        // Children after the first two become the varargs array: for example 4 children give more
        // = [c2, c3], and 2 children give an empty array.
        WhereCondition[] more = wheres.subList(2, wheres.size()).toArray(new WhereCondition[0]);
        return condition instanceof AndCondition
                ? queryBuilder.and(wheres.get(0), wheres.get(1), more)
                : queryBuilder.or(wheres.get(0), wheres.get(1), more);
    }

    /**
     * Uses greenDAO's typed Property methods, which write the column reference and bind the value
     * themselves.
     */
    private static WhereCondition property(Property property, OperatorEnum operator, Object value) {
        switch (operator) {
            case EQUAL:
                return property.eq(value);
            case NOT_EQUAL:
                return property.notEq(value);
            case GREATER:
                return property.gt(value);
            case LESS:
                return property.lt(value);
            case IN:
                return property.in(values(value));
            case LIKE:
                // String.valueOf turns a null value into the text "null"; any wildcards have to be
                // in the value already.
                return property.like(String.valueOf(value));
            default:
                throw new IllegalArgumentException(String.valueOf(operator));
        }
    }

    private static WhereCondition column(String column, OperatorEnum operator, Object value) {
        // The column is double-quoted and prefixed with T, the alias greenDAO gives the queried
        // table: for example column tag becomes T."tag".
        String name = "T.\"" + column + "\"";
        switch (operator) {
            case EQUAL:
                return new WhereCondition.StringCondition(name + "=?", value);
            case NOT_EQUAL:
                return new WhereCondition.StringCondition(name + "<>?", value);
            case GREATER:
                return new WhereCondition.StringCondition(name + ">?", value);
            case LESS:
                return new WhereCondition.StringCondition(name + "<?", value);
            case LIKE:
                return new WhereCondition.StringCondition(name + " LIKE ?", value);
            case IN:
                Collection<?> items = values(value);
                StringBuilder marks = new StringBuilder();
                // One placeholder per item: for example 3 items give "?,?,?".
                for (int i = 0; i < items.size(); i++) {
                    marks.append(i == 0 ? "?" : ",?");
                }
                // items.toArray keeps the same order as the placeholders, so each value lines up
                // with its ?.
                return new WhereCondition.StringCondition(name + " IN (" + marks + ")", items.toArray());
            default:
                throw new IllegalArgumentException(String.valueOf(operator));
        }
    }

    /**
     * A Collection is used as is and an Object array becomes a list view; any other value,
     * including null or a primitive array, becomes a one-element list.
     */
    private static Collection<?> values(Object value) {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return Arrays.asList(value);
    }
}
