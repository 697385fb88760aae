/*
 * Evaluates template expressions: evaluate walks maps recursively and hands lists to evaluateList,
 * which reads them as postfix token sequences on an operand stack. Literal tokens, quoted strings,
 * {{...}} property lookups and $. filter calls push values, and operator tokens pop two values and
 * push the result of calculate. calculate compares raw operands for == and !=, and otherwise
 * coerces both to float, returning an Integer when the result is whole. Any failure inside a list
 * is logged and the whole list becomes an empty string.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.filter.Utils;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 运算表达式解析执行器
 */
public class Expression {

    // Returns an Integer when the value has no fractional part, otherwise the Float
    public static Object toNumber(float f) {
        int a = (int) f;
        // Example: 6f gives Integer 6, while 3.5f stays Float 3.5.
        if (a == f) {
            return a;
        }
        return f;
    }

    public static Object calculate(Object opd1, Object opd2, String op) {
        float a, b;
        // Equality tests see the raw operands, before null is replaced by an empty string and
        // before any float coercion.
        if ("==".equals(op) || "!=".equals(op)) {
            if (op.charAt(0) == '=') {
                return Utils.isEqual(opd1, opd2);
            } else return !Utils.isEqual(opd1, opd2);
        }
        // From here on nulls act as empty strings: they make + concatenate and count as 0 in
        // arithmetic.
        if (opd1 == null) opd1 = "";
        if (opd2 == null) opd2 = "";
        if (opd1 instanceof Number) {
            a = ((Number) opd1).floatValue();
        } else if (opd1 instanceof String) {
            try {
                // Unparsable strings such as 'abc' count as 0, and operands that are neither
                // numbers nor strings, such as Boolean, also become 0.
                a = Float.valueOf((String) opd1);
            } catch (Exception e) {
                a = 0;
            }
        } else a = 0;
        if (opd2 instanceof Number) {
            b = ((Number) opd2).floatValue();
        } else if (opd2 instanceof String) {
            try {
                b = Float.valueOf((String) opd2);
            } catch (Exception e) {
                b = 0;
            }
        } else b = 0;
        switch (op) {
            case "+":
                // Any string operand, even a numeric one, forces concatenation: "3" + 4 yields
                // "34", while 3 + 4 yields Integer 7.
                if (opd1 instanceof String || opd2 instanceof String) {
                    return opd1.toString() + opd2.toString();
                } else return toNumber(a + b);
            case "-":
                return toNumber(a - b);
            case "*":
                return toNumber(a * b);
            case "/":
                // This is float division, so dividing by zero gives an infinite or NaN Float
                // instead of throwing.
                return toNumber(a / b);
            case "%":
                return toNumber(a % b);
            case ">":
                // Comparisons use the coerced floats, so two non-numeric strings both read as 0
                // and "abc" > "xyz" is false.
                return a > b;
            case "<":
                return a < b;
            case ">=":
                return a >= b;
            case "<=":
                return a <= b;
            case "&&":
                // A value that coerced to 0 still counts as 1 when Utils.equalsValue matches it
                // against Boolean.TRUE. Only values above 0 are true, so -1 is false, and both
                // sides are already evaluated, so nothing short-circuits.
                if (a == 0 && Utils.equalsValue(Boolean.TRUE, opd1)) a = 1;
                if (b == 0 && Utils.equalsValue(Boolean.TRUE, opd2)) b = 1;
                return a > 0 && b > 0;
            case "||":
                if (a == 0 && Utils.equalsValue(Boolean.TRUE, opd1)) a = 1;
                if (b == 0 && Utils.equalsValue(Boolean.TRUE, opd2)) b = 1;
                return a > 0 || b > 0;
            default:
                // evaluateList only passes the thirteen operators it lists, so this is reached
                // only by direct callers.
                throw new IllegalArgumentException("unknown operation: " + op);
        }
    }

    private static Object evaluateList(List expression, Scheduler scheduler) {
        ArrayList<Object> stack = new ArrayList<>(10);
        for (int i = 0; i < expression.size(); ++i) {
            Object currentItem = expression.get(i);
            if (currentItem instanceof String) {
                String string = (String) currentItem;
                switch (string) {
                    case "+":
                    case "-":
                    case "*":
                    case "/":
                    case "%":
                    case ">":
                    case "<":
                    case "==":
                    case ">=":
                    case "<=":
                    case "!=":
                    case "&&":
                    case "||":
                        int size = stack.size();
                        // With fewer than two operands the operator is kept as plain text, so a
                        // lone "-" ends up in the output string.
                        if (size < 2) {
                            stack.add(string);
                            break;
                        }
                        // Removing the top first leaves opr1 at the new end, so opr1 is the
                        // earlier pushed value: ["10", "4", "-"] gives 10 - 4 = 6.
                        Object opr2 = stack.remove(size - 1);
                        Object opr1 = stack.remove(size - 2);
                        stack.add(calculate(opr1, opr2, string));
                        break;
                    default:
                        if (isPathExpression(string)) {
                            // Path tokens carry their argument count after a colon, and that many
                            // values are popped from the stack.
                            List<String> pathFuncPair = Util.split(string, ':');
                            String path = pathFuncPair.get(0);
                            int argCount = Integer.parseInt(pathFuncPair.get(1));
                            List params = new LinkedList();
                            while (argCount-- > 0) {
                                params.add(stack.remove(stack.size() - 1));
                            }
                            if (scheduler != null) {
                                // Popping yields arguments last-first, and reversing restores push
                                // order: with a then b pushed, "$.f:2" passes [a, b]. Without a
                                // scheduler the arguments are still consumed and an empty string
                                // is pushed.
                                Collections.reverse(params);
                                currentItem = scheduler.filter(path, params);
                            } else {
                                currentItem = "";
                            }
                        } else if (string.length() >= 2) {
                            // Double-brace tokens are resolved through scheduler.getProps with the
                            // braces stripped.
                            if (string.startsWith("{{") && string.endsWith("}}")) {
                                String expr = string.substring(2, string.length() - 2);
                                currentItem = scheduler.getProps(expr);
                            } else if ((string.charAt(0) == '\'' && string.charAt(string.length() - 1) == '\'') || (string.charAt(0) == '"' && string.charAt(string.length() - 1) == '"')) {
                                // Matching single or double quotes are stripped, so 'abc' pushes
                                // abc. Other strings, numerals included, are pushed unchanged and
                                // coerced later by calculate.
                                currentItem = string.substring(1, string.length() - 1);
                            }
                        }
                        stack.add(currentItem);
                        break;
                }
            } else {
                // Nested lists and maps are evaluated recursively and pushed as a single value.
                stack.add(evaluate(currentItem, scheduler));
            }
        }
        // Leftover values are concatenated: ["'a'", "{{x}}"] with x = 1 returns "a1".
        if (stack.size() == 1)
            return stack.get(0);
        else {
            StringBuilder buffer = new StringBuilder();
            for (Object item : stack) {
                buffer.append(item);
            }
            return buffer.toString();
        }
    }

    public static boolean isPathExpression(Object expression) {
        if (!(expression instanceof String)) {
            return false;
        }
        return ((String) expression).startsWith("$.");
    }

    /**
     * 执行表达式，递归和表达式中的所有变量转换为其具体值
     * */
    public static Object evaluate(Object expression, Scheduler scheduler) {
        Object evaluated;
        if (expression instanceof List) {
            if (expression == null) return "";
            try {
                // Any exception, such as popping from an empty stack for a path call, is logged
                // and the list yields an empty string.
                evaluated = evaluateList((List) expression, scheduler);
            } catch (Exception e) {
                TNodeLog.error("Expression", e.getMessage());
                evaluated = "";
            }
        } else if (expression instanceof Map) {
            // A new JSONObject receives the entries, so the input map is left as it was while each
            // copied value is replaced by its evaluated form.
            Map map = new JSONObject();
            map.putAll((Map) expression);
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                Object val = entry.getValue();
                map.put(entry.getKey(), evaluate(val, scheduler));

            }
            evaluated = map;
        } else {
            // Strings and other scalars outside a list are returned as given, without quote
            // stripping or lookups.
            evaluated = expression;
        }
        return evaluated;
    }
}
