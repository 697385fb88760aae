/*
 * Holds one template element read from a JSON object, in public fields the renderer reads and
 * rewrites directly. Missing keys fall back to per-field defaults: empty strings and 0 for most
 * fields, and -1 for id, alpha, scale, fontSize, linebreakMode and maxLines, which the renderer
 * treats as not set. A group's nested "elements" array is parsed recursively into child beans of
 * the same class.
 */
package com.daldafen.lite.component.synpic.template;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTemplateBean implements Serializable {

    public int id;
    public String type;
    public int x;
    public int y;
    public int width;
    public int height;
    public float alpha;
    public int angle;
    public float scale;
    public String bgColor;
    public int cornerRadius;
    public String strokeColor;
    public float strokeWidth;
    public int layer;
    public String dependency;

    //text
    public String content;
    public int fontWeight;
    public float fontSize;
    public int strikethrough;
    public String fontColor;
    public int linebreakMode;
    public float kerning;
    public int baselineOffset;

    //image or qrcode
    public String url;
    public int fillMode;

    public int alignment;
    public int maxLines;
    public int widthWrap;
    public int heightWrap;
    public String padding;
    public int indent;
    public int rqcodeOffset;

    public float lineSpacing;

    //all
    public String platform;

    //group
    public List<JsonTemplateBean> elements;

    public JsonTemplateBean() {}

    /**
     * An empty platform is kept on Android; otherwise only the exact, case-sensitive value
     * "Android" counts as this platform.
     */
    public boolean isOtherPlatform() {
        return !(TextUtils.isEmpty(platform) || platform.equals("Android"));
    }

    public JsonTemplateBean(JSONObject element) {
        id              = element.optInt("id", -1);
        type            = element.optString("type");
        x               = element.optInt("x");
        y               = element.optInt("y");
        width           = element.optInt("width");
        height          = element.optInt("height");
        alpha           = (float) element.optDouble("alpha", -1);
        angle           = element.optInt("angle");
        scale           = (float) element.optDouble("scale", -1);
        bgColor         = element.optString("bgColor");
        cornerRadius    = element.optInt("cornerRadius");
        strokeColor     = element.optString("strokeColor");
        strokeWidth     = (float) element.optDouble("strokeWidth", 0);
        layer           = element.optInt("layer");
        // Expected as "targetId|side|offset": another element's id, the edge of this element that
        // touches it, and a gap in pixels.
        dependency      = element.optString("dependency");

        //text
        content         = element.optString("content");
        fontWeight      = element.optInt("fontWeight");
        fontSize        = (float) element.optDouble("fontSize", -1);
        strikethrough   = element.optInt("strikethrough");
        fontColor       = element.optString("fontColor");
        linebreakMode   = element.optInt("linebreakMode", -1);
        kerning         = (float) element.optDouble("kerning", 0);
        baselineOffset  = element.optInt("baselineOffset");

        //image or qrcode
        url             = element.optString("url");
        // Read from the key "fillMode_A", not "fillMode".
        fillMode        = element.optInt("fillMode_A");

        alignment       = element.optInt("alignment");
        maxLines        = element.optInt("maxLines", -1);
        // Only 1 switches an axis to wrap content; the default of 0 keeps the fixed size.
        widthWrap       = element.optInt("widthWrap", 0);
        heightWrap      = element.optInt("heightWrap", 0);
        padding         = element.optString("padding");
        indent          = element.optInt("indent");
        rqcodeOffset    = element.optInt("rqcodeOffset");

        lineSpacing     = (float) element.optDouble("lineSpacing", 0);

        //all
        platform        = element.optString("platform");

        //group
        JSONArray childs = element.optJSONArray("elements");
        // Always non-null and empty when the key is absent; children keep their JSON order.
        elements = new ArrayList<>();
        int len = childs == null ? 0 : childs.length();
        for(int i = 0; i < len; i++) {
            elements.add(new JsonTemplateBean(childs.optJSONObject(i)));
        }
    }
}
