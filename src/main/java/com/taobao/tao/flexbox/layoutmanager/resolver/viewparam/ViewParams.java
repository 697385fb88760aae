/*
 * Base set of layout and style attributes for a view node. parseViewParams walks a key-to-value
 * map and turns each known key into a field: pixel sizes through ResUtil, colors and flexbox enums
 * through CSSConverter. Unknown keys go to the parseExtraViewParams hook that subclasses override.
 * Subclasses extend copy by calling it first and then copying their own fields, and they override
 * the rich-text pair to expose their content. Entries are visited in the map's iteration order, so
 * when two keys write the same field, the one visited later wins.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.viewparam;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaWrap;
import com.taobao.tao.flexbox.layoutmanager.CSSConverter;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields are public and hold already-converted values: sizes in device pixels, colors as ints and
 * flexbox settings as Yoga enums. The enum fields other than flexDirection stay null until their
 * key is parsed.
 */
public class ViewParams {
    /**
     * width, height and the four offsets start at -1 and keep that value until their key is
     * parsed.
     */
    public int width = -1;
    public int height = -1;
    public int minWidth;
    public int minHeight;
    public int maxWidth;
    public int maxHeight;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public YogaAlign alignContent;
    public YogaAlign alignItems;
    public YogaAlign alignSelf;
    public float flex;
    public float flexGrow;
    public float flexShrink;
    /**
     * Defaults to COLUMN; both "horizontal" and "flex-direction" write it.
     */
    public YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
    public YogaJustify justifyContent;
    public YogaWrap flexWrap;
    public YogaPositionType position;
    public int left = -1;
    public int right = -1;
    public int top = -1;
    public int bottom = -1;
    /**
     * The color fields start at 1 and keep that value when their key is absent.
     */
    public int backgroundColor = 1;
    public int foregroundColor = 1;
    public String[] background;

    public int backgroundImage;
    public int borderRadius;
    public int borderTopLeftRadius;
    public int borderTopRightRadius;
    public int borderBottomLeftRadius;
    public int borderBottomRightRadius;
    public int borderWidth;
    public int borderColor = 1;
    public boolean autoFocus = false;
    public float alpha = 1.0f;
    public boolean visibility = true;
    public boolean enabled = true;
    public int dashWidth;
    public int dashGap;
    public String accessbilityText = null;
    public String overFlow = null;
    public String boxShadow = null;
    public boolean flexOnce = false;

    /**
     * Copies every shared field by assignment. The background array is a reference, so it is
     * shared with src afterwards.
     */
    public void copy(ViewParams src) {
        this.width = src.width;
        this.height = src.height;
        this.minWidth = src.minWidth;
        this.minHeight = src.minHeight;
        this.maxWidth = src.maxWidth;
        this.maxHeight = src.maxHeight;
        this.paddingLeft = src.paddingLeft;
        this.paddingRight = src.paddingRight;
        this.paddingTop = src.paddingTop;
        this.paddingBottom = src.paddingBottom;
        this.marginLeft = src.marginLeft;
        this.marginRight = src.marginRight;
        this.marginTop = src.marginTop;
        this.marginBottom = src.marginBottom;
        this.alignContent = src.alignContent;
        this.alignItems = src.alignItems;
        this.alignSelf = src.alignSelf;
        this.flex = src.flex;
        this.flexGrow = src.flexGrow;
        this.flexShrink = src.flexShrink;
        this.flexDirection = src.flexDirection;
        this.justifyContent = src.justifyContent;
        this.flexWrap = src.flexWrap;
        this.position = src.position;
        this.left = src.left;
        this.right = src.right;
        this.top = src.top;
        this.bottom = src.bottom;
        this.backgroundColor = src.backgroundColor;
        this.foregroundColor = src.foregroundColor;
        this.background = src.background;
        this.backgroundImage = src.backgroundImage;
        this.borderRadius = src.borderRadius;
        this.borderTopLeftRadius = src.borderTopLeftRadius;
        this.borderTopRightRadius = src.borderTopRightRadius;
        this.borderBottomLeftRadius = src.borderBottomLeftRadius;
        this.borderBottomRightRadius = src.borderBottomRightRadius;
        this.borderWidth = src.borderWidth;
        this.borderColor = src.borderColor;
        this.autoFocus = src.autoFocus;
        this.alpha = src.alpha;
        this.visibility = src.visibility;
        this.enabled = src.enabled;
        this.dashWidth = src.dashWidth;
        this.dashGap = src.dashGap;
        this.accessbilityText = src.accessbilityText;
        this.overFlow = src.overFlow;
        this.boxShadow = src.boxShadow;
        this.flexOnce = src.flexOnce;
    }

    /**
     * A Number is truncated to int before conversion, so 12.7 is treated as 12. Any other value is
     * turned into a string and parsed by ResUtil.
     */
    public int transferDevicePixel(Context context, Object value) {
        if (value instanceof Number) {
            return ResUtil.toDevicePixel(context, ((Number) value).intValue());
        } else {
            return ResUtil.parseDevicePixel(context, Util.getString(value));
        }
    }

    /**
     * Same split as the two-argument form, but the flag reaches only the string path; numbers are
     * converted without it.
     */
    public int transferDevicePixel(Context context, Object value, boolean enableFontSizeScale) {
        if (value instanceof Number) {
            return ResUtil.toDevicePixel(context, ((Number) value).intValue());
        } else {
            return ResUtil.parseDevicePixelScaled(context, Util.getString(value), enableFontSizeScale);
        }
    }

    /**
     * viewParams is iterated directly, so it must be non-null. Each key matches at most one case.
     * Fields whose keys are absent keep their current values, so parsing into an existing object
     * layers onto it.
     */
    public void parseViewParams(Context context, HashMap viewParams) {
        for (Object e : viewParams.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            // Keys are cast to String, so the map must use String keys.
            String key = (String) entry.getKey();

            Object value = entry.getValue();

            switch (key) {
                case "width":
                    this.width = transferDevicePixel(context, value);
                    break;
                case "height":
                    this.height = transferDevicePixel(context, value);
                    break;
                case "min-width":
                    this.minWidth = transferDevicePixel(context, value);
                    break;
                case "min-height":
                    this.minHeight = transferDevicePixel(context, value);
                    break;
                case "max-width":
                    this.maxWidth = transferDevicePixel(context, value);
                    break;
                case "max-height":
                    this.maxHeight = transferDevicePixel(context, value);
                    break;
                case "padding":
                    String[] paddings = Util.split(Util.getString(value), ',').toArray(new String[0]); // left, top, right, bottom
                    // A count other than one is read by index and needs at least four entries;
                    // "4,8,4,8" gives left 4, top 8, right 4, bottom 8 before pixel conversion.
                    // Entries are strings, so they always take ResUtil.parseDevicePixel rather
                    // than the Number path of transferDevicePixel.
                    if (paddings.length == 1) {
                        // all sides
                        int padding = ResUtil.parseDevicePixel(context, paddings[0]);
                        this.paddingBottom = padding;
                        this.paddingTop = padding;
                        this.paddingRight = padding;
                        this.paddingLeft = padding;
                    } else {
                        this.paddingLeft = ResUtil.parseDevicePixel(context, paddings[0]);
                        this.paddingTop = ResUtil.parseDevicePixel(context, paddings[1]);
                        this.paddingRight = ResUtil.parseDevicePixel(context, paddings[2]);
                        this.paddingBottom = ResUtil.parseDevicePixel(context, paddings[3]);
                    }
                    break;
                case "padding-left":
                    this.paddingLeft = transferDevicePixel(context, value);
                    break;
                case "padding-right":
                    this.paddingRight = transferDevicePixel(context, value);
                    break;
                case "padding-top":
                    this.paddingTop = transferDevicePixel(context, value);
                    break;
                case "padding-bottom":
                    this.paddingBottom = transferDevicePixel(context, value);
                    break;
                case "margin":
                    String[] margins = Util.split(Util.getString(value), ',').toArray(new String[0]); // left, top, right, bottom
                    // Parsed the same way as padding: a count other than one must supply at least
                    // four entries in the order noted above.
                    if (margins.length == 1) {
                        // all sides
                        int margin = ResUtil.parseDevicePixel(context, margins[0]);
                        this.marginBottom = margin;
                        this.marginRight = margin;
                        this.marginTop = margin;
                        this.marginLeft = margin;
                    } else {
                        this.marginLeft = ResUtil.parseDevicePixel(context, margins[0]);
                        this.marginTop = ResUtil.parseDevicePixel(context, margins[1]);
                        this.marginRight = ResUtil.parseDevicePixel(context, margins[2]);
                        this.marginBottom = ResUtil.parseDevicePixel(context, margins[3]);
                    }
                    break;
                case "margin-left":
                    this.marginLeft = transferDevicePixel(context, value);
                    break;
                case "margin-right":
                    this.marginRight = transferDevicePixel(context, value);
                    break;
                case "margin-top":
                    this.marginTop = transferDevicePixel(context, value);
                    break;
                case "margin-bottom":
                    this.marginBottom = transferDevicePixel(context, value);
                    break;
                case "align-content":
                    this.alignContent = CSSConverter.parseAlign((String) value);
                    break;
                case "align-items":
                    this.alignItems = CSSConverter.parseAlign((String) value);
                    break;
                case "align-self":
                    this.alignSelf = CSSConverter.parseAlign((String) value);
                    break;
                case "flex":
                    // A value that is not a float string makes Float.parseFloat throw
                    // NumberFormatException, which ends the whole parse loop. The same holds for
                    // flex-grow and flex-shrink.
                    this.flex = Float.parseFloat(Util.getString(value));
                    break;
                case "flex-grow":
                    this.flexGrow = Float.parseFloat(Util.getString(value));
                    break;
                case "flex-shrink":
                    this.flexShrink = Float.parseFloat(Util.getString(value));
                    break;
                case "horizontal":
                    // Reads the same entry again through the map; a true flag gives ROW and
                    // anything else gives COLUMN. If "flex-direction" is also present, whichever
                    // entry is visited last sets flexDirection.
                    this.flexDirection = Util.getBoolean(viewParams.get("horizontal"), false) ? YogaFlexDirection.ROW
                        : YogaFlexDirection.COLUMN;
                    break;
                case "flex-direction":
                    this.flexDirection = CSSConverter.parseFlexDirection((String) value);
                    break;
                case "justify-content":
                    this.justifyContent = CSSConverter.parseJustifyContent((String) value);
                    break;
                case "flex-wrap":
                    this.flexWrap = CSSConverter.parseFlexWrap((String) value);
                    break;
                case "position":
                    this.position = CSSConverter.parsePositionType((String) value);
                    break;
                case "left":
                    this.left = transferDevicePixel(context, value);
                    break;
                case "right":
                    this.right = transferDevicePixel(context, value);
                    break;
                case "top":
                    this.top = transferDevicePixel(context, value);
                    break;
                case "bottom":
                    this.bottom = transferDevicePixel(context, value);
                    break;
                case "background-color":
                    this.backgroundColor = CSSConverter.parseColor((String) value);
                    break;
                case "foreground-color":
                    this.foregroundColor = CSSConverter.parseColor((String) value);
                    break;
                case "background":
                    background = CSSConverter.parseBackground((String) value);
                    break;
                case "background-image":
                    String valueStr = (String) value;
                    // Only values starting with "./" are looked up as drawable ids. Any other
                    // string leaves backgroundImage unchanged, which is 0 unless it was set
                    // earlier.
                    if (valueStr.startsWith("./")) {
                        backgroundImage = ResUtil.getDrawableId(context, valueStr);
                    }
                    break;
                case "border-radius":
                    this.borderRadius = transferDevicePixel(context, value);
                    break;
                case "border-top-left-radius":
                    this.borderTopLeftRadius = transferDevicePixel(context, value);
                    break;
                case "border-top-right-radius":
                    this.borderTopRightRadius = transferDevicePixel(context, value);
                    break;
                case "border-bottom-left-radius":
                    this.borderBottomLeftRadius = transferDevicePixel(context, value);
                    break;
                case "border-bottom-right-radius":
                    this.borderBottomRightRadius = transferDevicePixel(context, value);
                    break;
                case "border-width":
                    this.borderWidth = transferDevicePixel(context, value);
                    break;
                case "border-color":
                    this.borderColor = CSSConverter.parseColor((String)value);
                    break;
                case "auto-focus":
                    // Only the exact string "true" enables focus; "TRUE" or "yes" give false.
                    this.autoFocus = Util.getString(value).equals("true");
                    break;
                case "opacity":
                    // 1 is the fallback passed to Util.getFloat for values it cannot read.
                    this.alpha = Util.getFloat(value, 1);
                    break;
                case "visibility":
                    // "true" or "visible" give true; any other string, such as "hidden", gives
                    // false.
                    this.visibility = Util.getString(value).equals("true")
                        || Util.getString(value).equals("visible");
                    break;
                case "enabled":
                    // As with auto-focus, only the exact string "true" enables the view; any other
                    // text disables it.
                    this.enabled = Util.getString(value).equals("true");
                    break;
                case "accessibility-text":
                    this.accessbilityText = (String) value;
                    break;
                case "overflow":
                    this.overFlow = (String) value;
                    break;
                case "flex-once":
                    this.flexOnce = Util.getBoolean(value, false);
                    break;
                default:
                    // Only keys not matched above reach the hook. A subclass that needs a shared
                    // key, as TabbarViewParams does with align-items, must read it from the map
                    // itself.
                    parseExtraViewParams(context, key, value);
                    break;
            }
        }
    }

    /**
     * Empty in the base class, so unmatched keys are ignored unless a subclass overrides it. It is
     * called once per unmatched entry during parseViewParams.
     */
    protected void parseExtraViewParams(Context context, String key, Object value) {

    }

    /**
     * Defaults for views without rich-text content: a length of 0 and a null attribute.
     * ImageViewParams and TextViewParams override both methods.
     */
    public int getRichTextAttrLength() {
        return 0;
    }

    public String getRichTextAttr() {
        return null;
    }
}
