/*
 * A recursive-descent evaluator that computes while it parses, so no tree is built. evaluate
 * creates one instance over the text, and each private level reads its operands from the next
 * tighter one: or, and, equality, comparison, additive, multiplicative, unary, primary. Every
 * level shares the read position pos. The static helpers number, truth, same and whole convert
 * operands and results.
 */
package com.taobao.tao.flexbox.layoutmanager.expression;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.databinding.DataBinding;

/**
 * Evaluates the text of a bound expression ("3 > 2 && 'a' == 'a'"): numbers, quoted strings,
 * true/false/null, ( ), ! and unary -, * / %, + - (string concatenation when a side is a string),
 * < <= > >=, == !=, && ||. Comparisons and logic give Boolean, arithmetic gives Double (or Integer
 * when whole). A malformed text throws IllegalArgumentException.
 */
public class ExpressionEvaluator {
    private final String text;
    /**
     * Index of the next unread character; each level leaves it just past what it consumed.
     */
    private int pos;

    private ExpressionEvaluator(String text) {
        this.text = text;
    }

    public static Object evaluate(String expression) {
        if (expression == null) {
            throw new IllegalArgumentException("null expression");
        }
        ExpressionEvaluator evaluator = new ExpressionEvaluator(expression);
        Object value = evaluator.or();
        evaluator.skipSpaces();
        // Only white space may follow the parsed expression: "1 2" stops after 1 and throws
        // unexpected '2'.
        if (evaluator.pos != expression.length()) {
            throw new IllegalArgumentException("unexpected '" + expression.substring(evaluator.pos) + "' in " + expression);
        }
        return value;
    }

    /**
     * Evaluates the expression for one value: an object value fills the expression's "${path}"
     * parts; otherwise "$" stands for the value itself.
     */
    public static Object evaluate(String expression, Object value) {
        // The binding's result is turned into text with String.valueOf and parsed again as a fresh
        // expression.
        if (value instanceof JSONObject && DataBinding.hasBinding(expression)) {
            return evaluate(String.valueOf(DataBinding.evaluate(expression, (JSONObject) value, null, 0, null)));
        }
        // Other values are spliced in as literals: numbers, booleans and null as their text,
        // anything else single-quoted with its quotes escaped, so a'b becomes 'a\'b', which
        // primary reads back as a'b.
        String literal = value instanceof Number || value instanceof Boolean || value == null
                ? String.valueOf(value) : "'" + String.valueOf(value).replace("'", "\\'") + "'";
        // Every "$" is replaced, including any inside quoted strings.
        return evaluate(expression.replace("$", literal));
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    /**
     * White space is skipped before matching, so operators may be spaced freely; on no match
     * nothing else is consumed.
     */
    private boolean eat(String op) {
        skipSpaces();
        if (text.startsWith(op, pos)) {
            pos += op.length();
            return true;
        }
        return false;
    }

    private Object or() {
        Object left = and();
        // Both sides are always evaluated, since the right operand must be parsed to move past it;
        // the result is a Boolean, e.g. 0 || 'x' gives true.
        while (eat("||")) {
            Object right = and();
            left = truth(left) || truth(right);
        }
        return left;
    }

    private Object and() {
        Object left = equality();
        while (eat("&&")) {
            Object right = equality();
            left = truth(left) && truth(right);
        }
        return left;
    }

    private Object equality() {
        Object left = comparison();
        while (true) {
            if (eat("==")) {
                left = same(left, comparison());
            } else if (eat("!=")) {
                left = !same(left, comparison());
            } else {
                return left;
            }
        }
    }

    private Object comparison() {
        Object left = additive();
        while (true) {
            // Two-character operators are tried first; otherwise eat("<") would take the '<' of
            // "<=" and leave '=' for primary to reject.
            if (eat("<=")) {
                left = number(left) <= number(additive());
            } else if (eat(">=")) {
                left = number(left) >= number(additive());
            } else if (eat("<")) {
                left = number(left) < number(additive());
            } else if (eat(">")) {
                left = number(left) > number(additive());
            } else {
                return left;
            }
        }
    }

    private Object additive() {
        Object left = multiplicative();
        while (true) {
            if (eat("+")) {
                Object right = multiplicative();
                // A string on either side makes + concatenate: 'a' + 1 gives "a1", while 1 + 2
                // gives Integer 3 and true + 1 gives 2.
                left = left instanceof String || right instanceof String
                        ? String.valueOf(left) + right : whole(number(left) + number(right));
            } else if (eat("-")) {
                left = whole(number(left) - number(multiplicative()));
            } else {
                return left;
            }
        }
    }

    private Object multiplicative() {
        Object left = unary();
        while (true) {
            if (eat("*")) {
                left = whole(number(left) * number(unary()));
            } else if (eat("/")) {
                // Division is done in doubles: 7 / 2 gives 3.5, 6 / 2 gives Integer 3, and 1 / 0
                // gives Infinity, which whole keeps as a Double.
                left = whole(number(left) / number(unary()));
            } else if (eat("%")) {
                left = whole(number(left) % number(unary()));
            } else {
                return left;
            }
        }
    }

    /**
     * Prefix operators recurse into unary, so they stack: !!1 gives true and --2 gives 2.
     */
    private Object unary() {
        if (eat("!")) {
            return !truth(unary());
        }
        if (eat("-")) {
            return whole(-number(unary()));
        }
        return primary();
    }

    private Object primary() {
        skipSpaces();
        // A parenthesised group restarts at the loosest level, which is how (1 + 2) * 3 gives 9.
        if (eat("(")) {
            Object value = or();
            if (!eat(")")) {
                throw new IllegalArgumentException("missing ) in " + text);
            }
            return value;
        }
        if (pos >= text.length()) {
            throw new IllegalArgumentException("unexpected end of " + text);
        }
        char c = text.charAt(pos);
        if (c == '\'' || c == '"') {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (pos < text.length() && text.charAt(pos) != c) {
                // A backslash makes the next character literal, so 'it\'s' reads as it's.
                if (text.charAt(pos) == '\\' && pos + 1 < text.length()) {
                    pos++;
                }
                sb.append(text.charAt(pos++));
            }
            if (pos >= text.length()) {
                throw new IllegalArgumentException("unclosed string in " + text);
            }
            pos++;
            return sb.toString();
        }
        if (Character.isDigit(c) || c == '.') {
            int start = pos;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            // A run such as 1.2.3 makes parseDouble throw NumberFormatException, itself an
            // IllegalArgumentException; "2.0" becomes Integer 2.
            return whole(Double.parseDouble(text.substring(start, pos)));
        }
        // A character that is neither letter, digit, dot nor quote gives an empty word, which
        // falls to the default error.
        int start = pos;
        while (pos < text.length() && Character.isLetter(text.charAt(pos))) {
            pos++;
        }
        String word = text.substring(start, pos);
        switch (word) {
            case "true":
                return true;
            case "false":
                return false;
            case "null":
            case "undefined":
                return null;
            default:
                throw new IllegalArgumentException("unexpected '" + text.substring(start) + "' in " + text);
        }
    }

    /**
     * Turns whole results into Integer, so 2 * 3 gives 6 rather than 6.0; fractional, infinite and
     * NaN values and magnitudes from Integer.MAX_VALUE up stay Double.
     */
    private static Object whole(double d) {
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < Integer.MAX_VALUE) {
            return (int) d;
        }
        return d;
    }

    /**
     * Booleans count as 1 or 0, and null or other objects as 0; a non-numeric string becomes NaN,
     * making every comparison with it false.
     */
    private static double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
        return 0;
    }

    /**
     * False, zero, the empty string and null are false; any other object is true.
     */
    private static boolean truth(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            return !((String) value).isEmpty();
        }
        return value != null;
    }

    /**
     * Numbers compare by double value, so 3 == 3.0 is true, but "3" == 3 is false because
     * String.equals rejects an Integer.
     */
    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }
}
