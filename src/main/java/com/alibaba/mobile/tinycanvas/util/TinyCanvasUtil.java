/*
 * Static helpers for canvas widgets: converting loosely typed attribute values (mostly by
 * delegating to CanvasUtil), walking a view's parents, running work on the main thread, parsing
 * colours, compressing raw pixels and building TinyCanvasWidgetParams from a tag's style,
 * attribute and extra maps. buildWidgetParams draws on stripPxSuffix, toFloatValue,
 * isScrollDisabled, joinNames, getBackgroundColor and getKeys. The display density and the
 * main-thread Handler are cached in static fields on first use.
 */
package com.alibaba.mobile.tinycanvas.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.tinycanvas.misc.TinyAppEnv;
import com.alibaba.mobile.tinycanvas.widget.TinyCanvasWidgetParams;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TinyCanvasUtil {
    /**
     * Zero means not yet loaded; initDensity sets it once a lookup succeeds.
     */
    private static float density;
    private static Handler mainHandler;

    /**
     * Divides value by the cached display density and rounds to nearest by adding 0.5 before
     * truncating, so with density 3 a value of 90 gives 30. If the density could not be read it
     * stays 0, and the float division then yields infinity or NaN, which the int cast turns into
     * Integer.MAX_VALUE or 0.
     */
    public static int dpToPx(Context context, float value) {
        initDensity(context);
        return (int) ((value / density) + 0.5f);
    }

    public static View getParentView(View view) {
        ViewParent parent = view.getParent();
        return parent != null ? (View) parent : null;
    }

    public static View getGrandparentView(View view) {
        View parentView = getParentView(view);
        if (parentView != null) {
            return (View) parentView.getParent();
        }
        return null;
    }

    /**
     * Returns true only when the view's grandparent, not its direct parent, is a FrameLayout; a
     * missing parent or grandparent gives false.
     */
    public static boolean isParentFrameLayout(View view) {
        View parentView = getParentView(view);
        if (parentView != null) {
            Object parent = parentView.getParent();
            if (parent != null && (parent instanceof FrameLayout)) {
                return true;
            }
        }
        return false;
    }

    public static String toStringValue(Object obj) {
        return CanvasUtil.toStr(obj);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Work already on the main looper runs inline and finishes before this returns; from any
        // other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static int toIntValue(Object obj) {
        return CanvasUtil.toInteger(obj);
    }

    public static float toFloatValue(Object obj) {
        return CanvasUtil.toFloat(obj, 0.0f);
    }

    public static List<String> getKeys(Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            return new ArrayList(map.keySet());
        }
        return new ArrayList();
    }

    public static boolean isTrueString(String value) {
        // The match ignores case, so "TRUE" and "True" pass; null or empty gives false.
        return !TextUtils.isEmpty(value) && TextUtils.equals(value.toLowerCase(), "true");
    }

    public static boolean isScrollDisabled(Map<String, Object> map) {
        if (map == null || !map.containsKey("disableScroll")) {
            return false;
        }
        Object disableScroll = map.get("disableScroll");
        // Only a String value can disable scrolling; a Boolean true or any other type yields
        // false.
        return disableScroll instanceof String ? isTrueString((String) disableScroll) : false;
    }

    private static void initDensity(Context context) {
        // A failed lookup is logged and leaves density at 0, so the next call tries again.
        try {
            if (density == 0.0f) {
                density = context.getResources().getDisplayMetrics().density;
            }
        } catch (Throwable t) {
            TinyLogUtils.logErrorWithThrowable("TinyCanvasUtil", t);
        }
    }

    public static Object[] parseParams(Object[] args, Object params, String... keys) {
        return CanvasUtil.parseParams(args, params, keys);
    }

    public static boolean toBooleanValue(Object obj, boolean defaultValue) {
        return CanvasUtil.toBool(obj, defaultValue);
    }

    public static boolean isDigit(String value) {
        return CanvasUtil.isDigit(value);
    }

    public static TinyCanvasWidgetParams buildWidgetParams(Map<String, Object> style, Map<String, Object> attrs, Map<String, Object> extras, TinyAppEnv tinyAppEnv) {
        String domId = "";
        boolean isWebGl = false;
        boolean offscreen = false;
        boolean disableScroll = false;
        int width = 0;
        int height = 0;
        if (attrs != null) {
            if (attrs.containsKey("element")) {
                domId = toStringValue(attrs.get("element"));
            }
            // Because id is checked after element, id wins when both are present.
            if (attrs.containsKey("id")) {
                domId = toStringValue(attrs.get("id"));
            }
            if (attrs.containsKey("offscreen")) {
                offscreen = toBooleanValue(attrs.get("offscreen"), false);
            }
            if (attrs.containsKey("width")) {
                // A value such as "300px" becomes "300", then 300.0, then 300; fractions are
                // truncated, so "12.7px" gives 12.
                width = (int) toFloatValue(stripPxSuffix(attrs.get("width")));
            }
            if (attrs.containsKey("height")) {
                height = (int) toFloatValue(stripPxSuffix(attrs.get("height")));
            }
            disableScroll = isScrollDisabled(attrs);
            if (attrs.containsKey("type")) {
                isWebGl = TextUtils.equals(toStringValue(attrs.get("type")), "webgl");
            }
        }
        // tinyAppEnv must be non-null. A null attrs map leaves the empty-string and zero defaults
        // in place. With id prefix "p" and domId "c1", the qualified id is "p_c1".
        TinyCanvasWidgetParams tinyCanvasWidgetParams = new TinyCanvasWidgetParams();
        tinyCanvasWidgetParams.setAppId(tinyAppEnv.getAppId());
        tinyCanvasWidgetParams.setDomId(domId);
        tinyCanvasWidgetParams.setQualifiedId(joinNames(tinyAppEnv.getIdPrefix(), domId));
        tinyCanvasWidgetParams.setWidth(width);
        tinyCanvasWidgetParams.setHeight(height);
        tinyCanvasWidgetParams.setDisableScroll(disableScroll);
        tinyCanvasWidgetParams.setOffscreen(offscreen);
        tinyCanvasWidgetParams.setBackgroundColor(getBackgroundColor(style));
        tinyCanvasWidgetParams.setParamKeys(getKeys(extras));
        tinyCanvasWidgetParams.setWebGl(isWebGl);
        return tinyCanvasWidgetParams;
    }

    public static Object stripPxSuffix(Object obj) {
        if (obj == null) {
            return obj;
        }
        // Non-string values pass through unchanged, and only a lowercase trailing "px" is removed,
        // so "10PX" is left as it is.
        if (!(obj instanceof String)) {
            return obj;
        }
        String text = (String) obj;
        return (TextUtils.isEmpty(text) || !text.endsWith("px")) ? text : text.substring(0, text.length() - 2);
    }

    public static String getBackgroundColor(Map<String, Object> map) {
        if (map == null || !map.containsKey("backgroundColor")) {
            return "";
        }
        Object backgroundColor = map.get("backgroundColor");
        return backgroundColor instanceof String ? (String) backgroundColor : "";
    }

    // Parses "#RRGGBBAA"; optionally repacks the result as RGBA instead of ARGB.
    public static int parseColor(String colorString, boolean toRgba) {
        if (TextUtils.isEmpty(colorString)) {
            return 0;
        }
        // Only input of 9 characters is parsed. The trailing alpha pair moves to the front because
        // Color.parseColor expects #AARRGGBB, so "#FF000080" becomes "#80FF0000", that is
        // 0x80FF0000. Any other length gives 0, and non-hex digits make Color.parseColor throw
        // IllegalArgumentException.
        int color = colorString.length() == 9 ? Color.parseColor("#" + colorString.substring(7, 9) + colorString.substring(1, 7)) : 0;
        if (!toRgba) {
            return color;
        }
        // Moves alpha into the low byte, so 0x80FF0000 becomes 0xFF000080.
        return (Color.blue(color) << 8) | (Color.red(color) << 24) | (Color.green(color) << 16) | Color.alpha(color);
    }

    /**
     * Prefix "p" with name "c1" gives "p_c1". A prefix alone gives "p_", a name alone gives "c1",
     * and both empty give "".
     */
    public static String joinNames(String prefix, String name) {
        String result = "";
        if (!TextUtils.isEmpty(prefix)) {
            result = "" + prefix + "_";
        }
        return !TextUtils.isEmpty(name) ? result + name : result;
    }

    public static byte[] compressImage(byte[] data, int width, int height, int targetWidth, int targetHeight, String format, float quality) {
        if (data != null && data.length > 0) {
            // data is read as raw ARGB_8888 pixels, so it must hold at least width*height*4 bytes
            // or copyPixelsFromBuffer throws.
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            createBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // quality is a fraction from 0 to 1, so 0.8 becomes 80. format must be non-null, and
            // anything other than "png" in any letter case selects JPEG.
            int compressQuality = (int) (100.0f * quality);
            Bitmap.CompressFormat compressFormat = TextUtils.equals(format.toLowerCase(), "png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            Bitmap.createScaledBitmap(createBitmap, targetWidth, targetHeight, true).compress(compressFormat, compressQuality, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        }
        TinyLogUtils.logInfo("compressImageData: bytes is empty");
        return null;
    }

    public static void replaceAllViews(ViewGroup viewGroup, View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every existing child is cleared first, so the new view is the only child and fills the
        // group.
        viewGroup.removeAllViews();
        viewGroup.addView(view, layoutParams);
    }
}
