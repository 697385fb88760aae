/*
 * Shows a node's text in a TextView and sizes the flex node by measuring that text. initYogaNode
 * makes this resolver the node's measure function, so the layout engine calls measure, which
 * styles a private TextView through the same apply step the shown view uses and reports its size.
 * Text comes from the "text" attribute when present, otherwise from the parsed TextViewParams.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNodeAPI;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.TextViewParams;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;

import java.util.HashMap;

/**
 * A text node: a TextView showing the "text" attribute (bound or static) in the node's text
 * style; without a fixed size the node takes the size the text measures.
 */
public class TextViewResolver extends BaseViewResolver implements YogaMeasureFunction {
    /**
     * Used only for measuring: created on the first measure call and restyled on every call, it
     * never joins the view tree, so measuring leaves the shown view alone.
     */
    private TextView measureView;

    @Keep
    public TextViewResolver(Context context) {
        super(context);
    }

    @Override
    protected ViewParams generateViewParams() {
        return new TextViewParams();
    }

    @Override
    protected void initYogaNode() {
        super.initYogaNode();
        // Layout asks measure() for the size whenever the style leaves it open.
        node.setMeasureFunction(this);
    }

    @Override
    public View onCreateView() {
        TextView textView = new TextView(context);
        // Drops the font's extra top and bottom padding, so the measured height follows the text
        // lines.
        textView.setIncludeFontPadding(false);
        return textView;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    protected void applyAttrForView(HashMap attrs) {
        apply((TextView) view);
    }

    /**
     * An attribute value wins and becomes a string through String.valueOf; with no attribute the
     * params text is used, and the result is null when neither exists.
     */
    private CharSequence text() {
        HashMap attrs = getAttrs();
        Object text = attrs != null ? attrs.get("text") : null;
        if (text == null && viewParams instanceof TextViewParams) {
            return ((TextViewParams) viewParams).text;
        }
        return text != null ? String.valueOf(text) : null;
    }

    private void apply(TextView textView) {
        textView.setText(text());
        if (viewParams instanceof TextViewParams) {
            TextViewParams params = (TextViewParams) viewParams;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.fontSize);
            if (params.textColor != 1) {
                textView.setTextColor(params.textColor);
            }
            // Horizontal and vertical gravity flags are ORed into one value.
            textView.setGravity(params.textAlign | params.verticalAlign);
            textView.setMaxLines(params.maxLines);
            textView.setEllipsize(params.ellipsize);
            textView.setLineSpacing(params.lineSpacing, 1.0f);
            if (params.bold) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    @Override
    public long measure(YogaNodeAPI node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
        if (measureView == null) {
            measureView = (TextView) onCreateView();
        }
        apply(measureView);
        // Yoga modes become Android specs: UNDEFINED or a NaN width measures unbounded, EXACTLY
        // stays exact and AT_MOST caps; a width of 300.7 with AT_MOST gives AT_MOST 300 after the
        // int cast.
        int widthSpec = widthMode == YogaMeasureMode.UNDEFINED || Float.isNaN(width)
                ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec((int) width, widthMode == YogaMeasureMode.EXACTLY ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        // The given height is ignored and the height is left unbounded, so the text wraps to as
        // many lines as maxLines allows.
        measureView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return YogaMeasureOutput.make(measureView.getMeasuredWidth(), measureView.getMeasuredHeight());
    }

    public int getLineCount() {
        return view != null ? ((TextView) view).getLineCount() : 0;
    }

    public int getLineSpacing() {
        return viewParams instanceof TextViewParams ? ((TextViewParams) viewParams).lineSpacing : 0;
    }
}
