/*
 * Recursive-descent parser over one trimmed string with a moving cursor pos. parse checks the '@'
 * prefix, runs parseNode once and requires that only whitespace follows. parseNode chooses by the
 * first character: '@' starts a call that becomes a DXMethodNode with its arguments as children,
 * and a quote starts a string. Anything else is read up to the next ',' or '}' as a literal. Every
 * error is an IllegalArgumentException naming the source and cursor position.
 */
package com.taobao.android.dinamicx.expression;

import com.taobao.android.dinamicx.template.utils.DXHashUtil;

/**
 * Reads the expressions of template attributes:
 * <pre>
 *   @data{fields.title}                  a path into the data
 *   @sub{@data{price}, 10}               a function call, arguments nested
 *   @triple{@data{vip}, 'VIP', 'guest'}  'quoted' strings, numbers, true/false/null
 * </pre>
 * A value that does not start with '@' is a constant string.
 */
public class DXExpressionParser {
    private final String src;
    private int pos;

    private DXExpressionParser(String src) {
        this.src = src;
    }

    /**
     * A lone "@" or leading whitespace makes the value a constant.
     */
    public static boolean isExpression(String value) {
        return value != null && value.length() > 1 && value.charAt(0) == '@';
    }

    public static DXExprNode parse(String value) {
        if (!isExpression(value)) {
            return new DXExprNode.DXConstantNode(value);
        }
        DXExpressionParser parser = new DXExpressionParser(value.trim());
        DXExprNode node = parser.parseNode();
        parser.skipSpaces();
        // Trailing text fails: "@a{} x" gives unexpected 'x'.
        if (parser.pos != parser.src.length()) {
            throw parser.error("unexpected '" + parser.src.charAt(parser.pos) + "'");
        }
        return node;
    }

    private DXExprNode parseNode() {
        skipSpaces();
        if (pos >= src.length()) {
            throw error("missing value");
        }
        char c = src.charAt(pos);
        if (c == '@') {
            pos++;
            int start = pos;
            while (pos < src.length() && src.charAt(pos) != '{') {
                pos++;
            }
            if (pos >= src.length()) {
                throw error("missing '{'");
            }
            String name = src.substring(start, pos).trim();
            pos++;
            DXMethodNode method = new DXMethodNode(name, DXHashUtil.a(name));
            skipSpaces();
            // An empty argument list, as in "@now{}", gives a call without children.
            if (peek() == '}') {
                pos++;
                return method;
            }
            if ("data".equals(name) || "subdata".equals(name)) {
                // a path argument needs no quotes: @data{list[0].title}
                int s = pos;
                // The path runs to the first '}', so nothing nested is parsed. In "@data{@x{y}}"
                // the path is "@x{y", and the last '}' fails as trailing text.
                while (pos < src.length() && src.charAt(pos) != '}') {
                    pos++;
                }
                if (pos >= src.length()) {
                    throw error("missing '}'");
                }
                method.children.add(new DXExprNode.DXConstantNode(src.substring(s, pos).trim()));
                pos++;
                return method;
            }
            // After each argument the next character must be ',' or '}'. For example,
            // "@sub{@data{price}, 10}" gives sub with a data call holding "price" and the literal
            // read from "10".
            while (true) {
                method.children.add(parseNode());
                skipSpaces();
                char n = peek();
                pos++;
                if (n == ',') {
                    continue;
                }
                if (n == '}') {
                    return method;
                }
                throw error("expected ',' or '}'");
            }
        }
        if (c == '\'') {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (pos < src.length() && src.charAt(pos) != '\'') {
                char ch = src.charAt(pos++);
                // A backslash takes the next character as it is: 'it\'s' reads as it's.
                if (ch == '\\' && pos < src.length()) {
                    ch = src.charAt(pos++);
                }
                sb.append(ch);
            }
            if (pos >= src.length()) {
                throw error("missing closing quote");
            }
            pos++;
            return new DXExprNode.DXConstantNode(sb.toString());
        }
        int start = pos;
        while (pos < src.length() && ",}".indexOf(src.charAt(pos)) < 0) {
            pos++;
        }
        return new DXExprNode.DXConstantNode(literal(src.substring(start, pos).trim()));
    }

    private static Object literal(String word) {
        if ("true".equals(word)) {
            return Boolean.TRUE;
        }
        if ("false".equals(word)) {
            return Boolean.FALSE;
        }
        if ("null".equals(word)) {
            return null;
        }
        try {
            if (DXNumberUtil.isDoubleString(word)) {
                return Double.parseDouble(word);
            }
            return Long.parseLong(word);
        } catch (NumberFormatException e) {
            return word;
        }
    }

    private char peek() {
        // Gives 0 past the end, which matches nothing expected, so "@f{1" fails with the ',' or
        // '}' error.
        return pos < src.length() ? src.charAt(pos) : 0;
    }

    private void skipSpaces() {
        while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) {
            pos++;
        }
    }

    private IllegalArgumentException error(String msg) {
        return new IllegalArgumentException("expression " + src + " at " + pos + ": " + msg);
    }
}
