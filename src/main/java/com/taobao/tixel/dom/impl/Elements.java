/*
 * Parses attribute strings into timing, color, text-transform and variable values. A value written
 * as ${name} becomes a reference to a named variable through extractVariableName; any other value
 * is parsed as a literal.
 */
package com.taobao.tixel.dom.impl;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tixel.dom.animation.LinearTimingFunction;
import com.taobao.tixel.dom.animation.TimingFunction;
import com.taobao.tixel.dom.text.TextTransform;
import com.taobao.tixel.dom.variable.ColorVariable;
import com.taobao.tixel.dom.variable.ObjectVariable;

public class Elements {
    public static TimingFunction parseTimingFunction(@NonNull String value) {
        // Every value, not only "linear", maps to the linear timing function.
        switch (value) {
            case "linear":
            default: {
                return LinearTimingFunction.LINEAR;
            }
        }
    }

    public static ColorVariable parseColorVariable(String value) {
        String variableName = extractVariableName(value);
        if (null == variableName) {
            // Literal colors go through Color.parseColor, which throws IllegalArgumentException on
            // a format it does not recognize.
            return ColorVariable.ofColor(Color.parseColor(value));
        } else {
            return ColorVariable.ofName(variableName);
        }
    }

    public static ObjectVariable<String> parseObjectVariable(@NonNull String value) {
        String variableName = extractVariableName(value);
        if (null == variableName) {
            // Exactly one of name and value is non-null: the literal here, the variable name
            // below.
            return ObjectVariable.of(null, value);
        }

        return ObjectVariable.of(variableName, null);
    }

    public static TextTransform parseTextTransform(String value) {
        TextTransform textTransform;
        // Any unlisted value, including "lowercase", yields NONE.
        switch (value) {
            case "capitalize": {
                textTransform = TextTransform.CAPITALIZE;
                break;
            }
            case "uppercase": {
                textTransform = TextTransform.UPPERCASE;
                break;
            }
            default: {
                textTransform = TextTransform.NONE;
                break;
            }
        }
        return textTransform;
    }

    @Nullable
    private static String extractVariableName(@NonNull String value) {
        String variableName = null;
        // The shortest match is "${}", which yields an empty name; "${accent}" gives "accent".
        if (value.startsWith("${") && value.endsWith("}")) {
            variableName = value.substring(2, value.length() - 1);
        }
        return variableName;
    }
}
