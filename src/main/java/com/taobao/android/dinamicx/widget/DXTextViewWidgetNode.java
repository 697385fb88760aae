/*
 * Shows a text node in a DXNativeTextView. The setters store text, colour, size in pixels, line
 * limit, gravity and style, and onRenderView applies them; wherever a size, line limit or gravity
 * setting is 0, the view keeps its own value.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.android.dinamicx.view.DXNativeTextView;

/**
 * TextView: text, textColor, textSize (px), maxLines, textGravity, textStyle (1 bold).
 */
public class DXTextViewWidgetNode extends DXWidgetNode {
    public static final long TEXT = DXHashUtil.a("text");
    public static final long TEXT_COLOR = DXHashUtil.a("textColor");
    public static final long TEXT_SIZE = DXHashUtil.a("textSize");
    public static final long MAX_LINES = DXHashUtil.a("maxLines");
    public static final long TEXT_GRAVITY = DXHashUtil.a("textGravity");
    public static final long TEXT_STYLE = DXHashUtil.a("textStyle");

    protected CharSequence text;
    /**
     * Applied when no textColor was given, since render always sets the colour.
     */
    protected int textColor = 0xFF333333;
    protected int textSize;
    protected int maxLines;
    protected int textGravity;
    protected int textStyle;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXTextViewWidgetNode();
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    protected void onSetStringAttribute(long key, String value) {
        // Handled before the base setter, so text such as "12dp" or "#fff" stays text instead of
        // being parsed as a size or a colour.
        if (key == TEXT) {
            text = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    protected void onSetIntAttribute(long key, int value) {
        if (key == TEXT) {
            // Numbers are shown in decimal, for example 12 becomes "12".
            text = String.valueOf(value);
        } else if (key == TEXT_COLOR) {
            textColor = value;
        } else if (key == TEXT_SIZE) {
            textSize = value;
        } else if (key == MAX_LINES) {
            maxLines = value;
        } else if (key == TEXT_GRAVITY) {
            textGravity = value;
        } else if (key == TEXT_STYLE) {
            textStyle = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    protected void onSetDoubleAttribute(long key, double value) {
        if (key == TEXT) {
            // String.valueOf keeps the fraction, so 3.5 shows "3.5" and 3.0 shows "3.0".
            text = String.valueOf(value);
        } else {
            super.onSetDoubleAttribute(key, value);
        }
    }

    @Override
    public void onClone(DXWidgetNode src, boolean deep) {
        super.onClone(src, deep);
        if (src instanceof DXTextViewWidgetNode) {
            DXTextViewWidgetNode t = (DXTextViewWidgetNode) src;
            // The CharSequence reference is shared with the source node.
            text = t.text;
            textColor = t.textColor;
            textSize = t.textSize;
            maxLines = t.maxLines;
            textGravity = t.textGravity;
            textStyle = t.textStyle;
        }
    }

    @Override
    protected View onCreateView(Context context) {
        return new DXNativeTextView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        // Views of any other type are left untouched.
        if (!(view instanceof DXNativeTextView)) {
            return;
        }
        DXNativeTextView tv = (DXNativeTextView) view;
        tv.setText(text);
        tv.setTextColor(textColor);
        // The size is in pixels; 0 or less keeps the view's own size.
        if (textSize > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // A line limit also ends cut-off text with an ellipsis.
        if (maxLines > 0) {
            tv.setMaxLines(maxLines);
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (textGravity != 0) {
            tv.setGravity(textGravity);
        }
        // Only 1 means bold; every other value, 2 included, resets the text to normal in the
        // default family.
        tv.setTypeface(null, textStyle == 1 ? Typeface.BOLD : Typeface.NORMAL);
    }
}
