/*
 * Text view parameters. Keys the shared loop does not handle reach parseExtraViewParams, which
 * builds the displayed text and reads font, color, alignment, line and length settings. The map is
 * a HashMap with no fixed key order, so trimMode is read before the loop. For the same reason,
 * text and line-height each check for the other, so the height span is applied whichever arrives
 * first. fromStyleString turns a "key: value; key: value" string into such a map.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.viewparam;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;

import com.taobao.tao.flexbox.layoutmanager.CSSConverter;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.filter.StringUtils;
import com.taobao.tao.flexbox.layoutmanager.span.HeightSpan;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;

import java.util.HashMap;

public class TextViewParams extends ViewParams {

    /**
     * Computed once, when the class is initialized, using the engine's context at that moment. It
     * is static but not final, so a later change affects only objects created afterwards.
     */
    public static float defaultFontSize = ResUtil.toDevicePixelFloat(TNodeEngine.getContext(), 14);

    public String trimMode;
    public float fontSize = defaultFontSize;
    public int textAlign = Gravity.START;
    public int lineSpacing;
    public boolean bold;
    public int fontStyle = -1;
    public int textColor = 1;
    public int placeholderColor = 1;
    public int maxLines = Integer.MAX_VALUE;
    public TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;
    public int lineHeight;
    public CharSequence text;
    public int verticalAlign;
    public int maxLength = -1;
    public boolean isIcon;
    public String textDecoration;


    @Override
    public void copy(ViewParams src) {
        super.copy(src);
        TextViewParams textViewParams = (TextViewParams) src;
        this.fontSize = textViewParams.fontSize;
        this.textAlign = textViewParams.textAlign;
        this.lineSpacing = textViewParams.lineSpacing;
        this.bold = textViewParams.bold;
        this.fontStyle = textViewParams.fontStyle;
        this.textColor = textViewParams.textColor;
        this.placeholderColor = textViewParams.placeholderColor;
        this.maxLines = textViewParams.maxLines;
        this.ellipsize = textViewParams.ellipsize;
        this.lineHeight = textViewParams.lineHeight;
        this.verticalAlign = textViewParams.verticalAlign;
        this.maxLength = textViewParams.maxLength;
        this.text = textViewParams.text;
        this.isIcon = textViewParams.isIcon;
    }

    @Override
    public void parseViewParams(Context context, HashMap viewParams) {
        if (viewParams != null) {
            // Read ahead of the loop because the "text" case needs trimMode, and the text entry
            // may be visited before "trim".
            this.trimMode = (String) viewParams.get("trim");
        }
        super.parseViewParams(context, viewParams);
    }

    @Override
    protected void parseExtraViewParams(Context context, String key, Object value) {
        switch (key) {
            case "text": // fall-through
            case "html-text":
                // With trim "all" StringUtils.trimAll is applied, with "side" StringUtils.trim,
                // and any other mode leaves the text unchanged.
                String rawText = (value == null) ? "" : String.valueOf(value);
                if (trimMode != null) {
                    if (trimMode.equals("all")) {
                        rawText = StringUtils.trimAll(rawText);
                    } else if (trimMode.equals("side")) {
                        rawText = StringUtils.trim(rawText);
                    }
                }
                this.text = buildText(rawText);
                // Only a plain String can be an icon reference, so text already wrapped by
                // buildText skips this check. Text starting with "@icon-" that has no matching
                // string resource (id 0) becomes empty.
                if (this.text != null && this.text instanceof String) {
                    this.isIcon = ((String) this.text).startsWith("@icon-");
                    if (this.isIcon) {
                        int textRes = ResUtil.getStringId(context, (String) this.text);
                        if (textRes != 0) {
                            this.text = context.getResources().getText(textRes);
                        } else {
                            this.text = "";
                        }
                    }
                }
                break;
            case "font-size":
                // Passes true so that a string size goes through the scaled parser; a numeric
                // value is converted without the flag.
                this.fontSize = transferDevicePixel(context, value, true);
                break;
            case "color":
                this.textColor = CSSConverter.parseColor((String) value);
                break;
            case "text-align": // fall-through
            case "align":
                this.textAlign = CSSConverter.parseTextAlign((String) value);
                break;
            case "font-weight":
                this.bold = true;
                break;
            case "ellipsize":
                this.ellipsize = CSSConverter.parseEllipsize((String) value);
                break;
            case "lines":
                this.maxLines = Util.getInt(value, Integer.MAX_VALUE);
                break;
            case "line-spacing":
                this.lineSpacing = transferDevicePixel(context, value);
                break;
            case "font-style":
                this.fontStyle = CSSConverter.parseFontStyle((String) value);
                break;
            case "placeholder-color":
                this.placeholderColor = CSSConverter.parseColor((String) value);
                break;
            case "line-height":
                this.lineHeight = transferDevicePixel(context, value);
                // Covers the order where text was built before line-height arrived: a plain String
                // is wrapped now, while text that is already spanned is left alone.
                if (this.lineHeight > 0 && this.text instanceof String) {
                    this.text = createHeightSpannable((String) this.text);
                }
                break;
            case "vertical-align":
                this.verticalAlign = CSSConverter.parseVerticalAlign((String) value);
                break;
            case "max-length":
                this.maxLength = Util.getInt(value, -1);
                break;
            case "text-decoration":
                this.textDecoration = (String) value;
                break;
            default:
                break;
        }
    }

    /**
     * With a positive lineHeight already parsed, the text is wrapped in a height span; otherwise
     * the plain String is returned.
     */
    protected CharSequence buildText(String text) {
        text = (text == null) ? "" : text;
        if (lineHeight > 0) {
            return createHeightSpannable(text);
        }
        return text;
    }

    private SpannableString createHeightSpannable(String text) {
        SpannableString ss = new SpannableString(text);
        // The span covers the whole string, from 0 to its length. Being inclusive-exclusive, it
        // extends over text inserted at its start but not over text inserted at its end.
        ss.setSpan(new HeightSpan(lineHeight), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * A piece is kept only when splitting on ':' gives exactly two parts, which are trimmed into
     * key and value. For example, "color: red; font: a:b" keeps only color. A null string parses
     * an empty map, leaving every default.
     */
    public static TextViewParams fromStyleString(Context context, String styleStr) {
        HashMap styles = new HashMap();
        TextViewParams viewParams = new TextViewParams();
        if (styleStr != null) {
            String[] styleArray = Util.split(styleStr, ';').toArray(new String[0]);
            for (String style : styleArray) {
                String[] property_value = Util.split(style, ':').toArray(new String[0]);
                if (property_value != null && property_value.length == 2) {
                    styles.put(property_value[0].trim(), property_value[1].trim());
                }
            }
        }
        viewParams.parseViewParams(context, styles);
        return viewParams;
    }

    @Override
    public int getRichTextAttrLength() {
        // Counts the characters of the built text, including resource or spanned text, and gives 0
        // for null.
        return this.text == null ? 0 : this.text.length();
    }

    @Override
    public String getRichTextAttr() {
        return this.text == null ? null : this.text.toString();
    }
}
