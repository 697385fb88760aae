package com.taobao.taopai.business.template.animation;

/**
 * A named parameter of an animation template: its type, default value and title. The formatter
 * turns a value into text that can stand inside the template's JSON in place of ${name}.
 */
public class AnimationParameter {

    public interface Formatter {
        String sanitize(Object value);
    }

    public enum Type {
        /**
         * Text; a missing value is the empty string. Quotes, backslashes and control characters
         * are escaped so the text stays inside its JSON string.
         */
        String {
            @Override
            public Object parseValue(Object value) {
                return null == value ? "" : value.toString();
            }

            @Override
            Formatter formatter() {
                return STRING_FORMATTER;
            }
        };

        public abstract Object parseValue(Object value);

        abstract Formatter formatter();
    }

    static final Formatter STRING_FORMATTER = new Formatter() {
        @Override
        public java.lang.String sanitize(Object value) {
            java.lang.String text = null == value ? "" : value.toString();
            StringBuilder builder = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                switch (c) {
                    case '"':
                        builder.append("\\\"");
                        break;
                    case '\\':
                        builder.append("\\\\");
                        break;
                    case '\n':
                        builder.append("\\n");
                        break;
                    case '\r':
                        builder.append("\\r");
                        break;
                    case '\t':
                        builder.append("\\t");
                        break;
                    default:
                        if (c < 0x20) {
                            builder.append(java.lang.String.format("\\u%04x", (int) c));
                        } else {
                            builder.append(c);
                        }
                        break;
                }
            }
            return builder.toString();
        }
    };

    public final java.lang.String name;

    public final Type type;

    public final Object defaultValue;

    public final java.lang.String title;

    public final Formatter formatter;

    public AnimationParameter(java.lang.String name, Type type, Object defaultValue, java.lang.String title) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
        this.title = title;
        this.formatter = type.formatter();
    }
}
