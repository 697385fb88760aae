// Stand-in for the fastjson entry points: a small JSON reader and writer, with bean conversion in util.TypeUtils.
package com.alibaba.fastjson;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Parses and writes JSON much as fastjson does for common input, but the parser reads no Feature
 * argument or featureValues mask: each parse, parseObject and parseArray overload drops them,
 * where fastjson applies them.
 */
public abstract class JSON {
    /** Mask of the parser options on by default; the stand-in parser reads the relaxed forms regardless. */
    public static int DEFAULT_PARSER_FEATURE = 0;


    public static Object parse(String text) {
        if (text == null) {
            return null;
        }
        Reader reader = new Reader(text);
        reader.skipSpace();
        if (reader.end()) {
            return null;
        }
        Object value = reader.readValue();
        reader.skipSpace();
        if (!reader.end()) {
            throw new JSONException("syntax error, unexpected text at " + reader.pos);
        }
        return value;
    }

    public static Object parse(String text, Feature... features) {
        return parse(text);
    }

    /** The text of the UTF-8 bytes, parsed. */
    public static Object parse(byte[] input, Feature... features) {
        return input == null ? null : parse(new String(input, java.nio.charset.StandardCharsets.UTF_8));
    }

    public static JSONObject parseObject(String text) {
        Object obj = parse(text);
        if (obj == null || obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        return (JSONObject) toJSON(obj);
    }

    public static JSONObject parseObject(String text, Feature... features) {
        return parseObject(text);
    }

    public static <T> T parseObject(String text, Class<T> clazz, Feature... features) {
        return TypeUtils.cast(parse(text), clazz, null);
    }

    public static <T> T parseObject(String text, Class<T> clazz, ExtraProcessor processor, Feature... features) {
        return TypeUtils.cast(parse(text), clazz, processor);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type, com.alibaba.fastjson.parser.ParserConfig config, int featureValues, Feature... features) {
        return (T) com.alibaba.fastjson.parser.DefaultJSONParser.convert(parse(text), type, config);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type, com.alibaba.fastjson.parser.ParserConfig config, Feature... features) {
        return (T) com.alibaba.fastjson.parser.DefaultJSONParser.convert(parse(text), type, config);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type, int featureValues, Feature... features) {
        return (T) TypeUtils.cast(parse(text), type, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type, Feature... features) {
        return (T) TypeUtils.cast(parse(text), type, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return (T) TypeUtils.cast(parse(text), type.getType(), null);
    }

    public static <T> T parseObject(byte[] bytes, Type type, Feature... features) {
        return parseObject(new String(bytes, StandardCharsets.UTF_8), type, features);
    }

    public static JSONArray parseArray(String text) {
        Object obj = parse(text);
        if (obj == null || obj instanceof JSONArray) {
            return (JSONArray) obj;
        }
        throw new JSONException("not a json array: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<>(array.size());
        for (Object item : array) {
            list.add(TypeUtils.cast(item, clazz, null));
        }
        return list;
    }

    public static Object toJSON(Object javaObject) {
        return TypeUtils.toJSON(javaObject);
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return TypeUtils.cast(json, clazz, null);
    }

    public static String toJSONString(Object object) {
        return toJSONString(object, new SerializerFeature[0]);
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        return prettyFormat ? toJSONString(object, SerializerFeature.PrettyFormat) : toJSONString(object);
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        StringBuilder out = new StringBuilder();
        new Writer_(features).write(out, object, 0);
        return out.toString();
    }

    public static byte[] toJSONBytes(Object object, SerializerFeature... features) {
        return toJSONString(object, features).getBytes(StandardCharsets.UTF_8);
    }

    public static void writeJSONStringTo(Object object, Writer writer, SerializerFeature... features) {
        try {
            writer.write(toJSONString(object, features));
        } catch (IOException e) {
            throw new JSONException("write error", e);
        }
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return TypeUtils.cast(this, clazz, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T toJavaObject(Type type) {
        return (T) TypeUtils.cast(this, type, null);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    /** Reads JSON text; like fastjson it also takes single quotes and unquoted keys. */
    static final class Reader {
        final String s;
        int pos;

        Reader(String s) {
            this.s = s;
        }

        boolean end() {
            return pos >= s.length();
        }

        void skipSpace() {
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f' || c == '\b') {
                    pos++;
                } else if (c == '/' && pos + 1 < s.length() && s.charAt(pos + 1) == '/') {
                    while (pos < s.length() && s.charAt(pos) != '\n') {
                        pos++;
                    }
                } else if (c == '/' && pos + 1 < s.length() && s.charAt(pos + 1) == '*') {
                    int close = s.indexOf("*/", pos + 2);
                    pos = close < 0 ? s.length() : close + 2;
                } else {
                    break;
                }
            }
        }

        JSONException error(String what) {
            return new JSONException("syntax error, " + what + ", pos " + pos);
        }

        Object readValue() {
            skipSpace();
            if (end()) {
                throw error("unexpected end");
            }
            char c = s.charAt(pos);
            switch (c) {
                case '{':
                    return readObject();
                case '[':
                    return readArray();
                case '"':
                case '\'':
                    return readString(c);
                default:
                    if (c == '-' || c == '+' || (c >= '0' && c <= '9') || c == '.') {
                        return readNumber();
                    }
                    String word = readWord();
                    if ("true".equals(word)) {
                        return Boolean.TRUE;
                    } else if ("false".equals(word)) {
                        return Boolean.FALSE;
                    } else if ("null".equals(word) || "undefined".equals(word)) {
                        return null;
                    }
                    throw error("unexpected token '" + word + "'");
            }
        }

        String readWord() {
            int start = pos;
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (Character.isLetterOrDigit(c) || c == '_' || c == '$') {
                    pos++;
                } else {
                    break;
                }
            }
            if (start == pos) {
                throw error("unexpected char '" + s.charAt(pos) + "'");
            }
            return s.substring(start, pos);
        }

        JSONObject readObject() {
            JSONObject obj = new JSONObject();
            pos++;
            skipSpace();
            if (!end() && s.charAt(pos) == '}') {
                pos++;
                return obj;
            }
            while (true) {
                skipSpace();
                if (end()) {
                    throw error("unclosed object");
                }
                char c = s.charAt(pos);
                String key;
                if (c == '"' || c == '\'') {
                    key = readString(c);
                } else if (c == '}') {
                    pos++;
                    return obj;
                } else {
                    key = readWord();
                }
                skipSpace();
                if (end() || s.charAt(pos) != ':') {
                    throw error("expect ':'");
                }
                pos++;
                obj.put(key, readValue());
                skipSpace();
                if (end()) {
                    throw error("unclosed object");
                }
                c = s.charAt(pos++);
                if (c == '}') {
                    return obj;
                }
                if (c != ',') {
                    throw error("expect ',' or '}'");
                }
            }
        }

        JSONArray readArray() {
            JSONArray array = new JSONArray();
            pos++;
            skipSpace();
            if (!end() && s.charAt(pos) == ']') {
                pos++;
                return array;
            }
            while (true) {
                array.add(readValue());
                skipSpace();
                if (end()) {
                    throw error("unclosed array");
                }
                char c = s.charAt(pos++);
                if (c == ']') {
                    return array;
                }
                if (c != ',') {
                    throw error("expect ',' or ']'");
                }
            }
        }

        String readString(char quote) {
            pos++;
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (end()) {
                    throw error("unclosed string");
                }
                char c = s.charAt(pos++);
                if (c == quote) {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                if (end()) {
                    throw error("unclosed string");
                }
                char e = s.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        if (pos + 4 > s.length()) {
                            throw error("bad unicode escape");
                        }
                        sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }

        Object readNumber() {
            int start = pos;
            boolean decimal = false;
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if ((c >= '0' && c <= '9') || c == '-' || c == '+') {
                    pos++;
                } else if (c == '.' || c == 'e' || c == 'E') {
                    decimal = true;
                    pos++;
                } else {
                    break;
                }
            }
            String num = s.substring(start, pos);
            try {
                if (decimal) {
                    return new BigDecimal(num);
                }
                BigInteger big = new BigInteger(num);
                if (big.bitLength() < 32) {
                    return big.intValue();
                } else if (big.bitLength() < 64) {
                    return big.longValue();
                }
                return big;
            } catch (NumberFormatException e) {
                throw error("bad number '" + num + "'");
            }
        }
    }

    /** Writes Java values as JSON text. */
    static final class Writer_ {
        final boolean pretty;
        final boolean writeNull;
        final boolean nullStringAsEmpty;

        /**
         * Only PrettyFormat, WriteMapNullValue and WriteNullStringAsEmpty take effect here; every
         * other SerializerFeature, such as SortField, WriteDateUseDateFormat or
         * DisableCircularReferenceDetect, is ignored, whereas fastjson applies it.
         */
        Writer_(SerializerFeature... features) {
            boolean p = false, n = false, e = false;
            if (features != null) {
                for (SerializerFeature f : features) {
                    if (f == SerializerFeature.PrettyFormat) {
                        p = true;
                    } else if (f == SerializerFeature.WriteMapNullValue) {
                        n = true;
                    } else if (f == SerializerFeature.WriteNullStringAsEmpty) {
                        e = true;
                    }
                }
            }
            pretty = p;
            writeNull = n;
            nullStringAsEmpty = e;
        }

        void indent(StringBuilder out, int level) {
            if (pretty) {
                out.append('\n');
                for (int i = 0; i < level; i++) {
                    out.append('\t');
                }
            }
        }

        /**
         * No reference tracking is done, so an object graph that contains itself recurses until
         * the stack overflows, where fastjson by default writes a $ref entry instead.
         */
        void write(StringBuilder out, Object value, int level) {
            if (value == null) {
                out.append("null");
                return;
            }
            if (value instanceof String || value instanceof Character || value instanceof Enum) {
                quote(out, value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
                return;
            }
            if (value instanceof Number || value instanceof Boolean) {
                if (value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite())
                        || value instanceof Float && (((Float) value).isNaN() || ((Float) value).isInfinite())) {
                    out.append("null");
                } else {
                    out.append(value.toString());
                }
                return;
            }
            if (value instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) value;
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    Object v = entry.getValue();
                    if (v == null && !writeNull) {
                        continue;
                    }
                    if (!first) {
                        out.append(',');
                    }
                    first = false;
                    indent(out, level + 1);
                    // Every key is written as a quoted string, whereas fastjson writes a
                    // non-String key such as an Integer unquoted unless WriteNonStringKeyAsString
                    // is set.
                    quote(out, String.valueOf(entry.getKey()));
                    out.append(':');
                    if (v == null && nullStringAsEmpty) {
                        out.append("\"\"");
                    } else {
                        write(out, v, level + 1);
                    }
                }
                if (!first) {
                    indent(out, level);
                }
                out.append('}');
                return;
            }
            if (value instanceof Collection || value.getClass().isArray()) {
                Object json = TypeUtils.toJSON(value);
                out.append('[');
                boolean first = true;
                for (Object item : (JSONArray) json) {
                    if (!first) {
                        out.append(',');
                    }
                    first = false;
                    indent(out, level + 1);
                    write(out, item, level + 1);
                }
                if (!first) {
                    indent(out, level);
                }
                out.append(']');
                return;
            }
            Object json = TypeUtils.toJSON(value);
            if (json instanceof JSON) {
                write(out, json, level);
            } else {
                quote(out, String.valueOf(json));
            }
        }

        static void quote(StringBuilder out, String text) {
            out.append('"');
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                switch (c) {
                    case '"': out.append("\\\""); break;
                    case '\\': out.append("\\\\"); break;
                    case '\n': out.append("\\n"); break;
                    case '\r': out.append("\\r"); break;
                    case '\t': out.append("\\t"); break;
                    case '\b': out.append("\\b"); break;
                    case '\f': out.append("\\f"); break;
                    default:
                        if (c < 0x20) {
                            out.append(String.format("\\u%04x", (int) c));
                        } else {
                            out.append(c);
                        }
                }
            }
            out.append('"');
        }
    }
}
