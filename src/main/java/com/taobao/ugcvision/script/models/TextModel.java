/*
 * Serializable text element model that adds font, color, style and content to the visual layout
 * fields, and exposes a screen-scaled font size.
 */
package com.taobao.ugcvision.script.models;

import com.taobao.ugcvision.Utils;

import java.io.Serializable;

public class TextModel extends VisualBaseModel implements Serializable {
    public String font;

    public String textColor;

    public int fontSize;  // 字体大小

    public String style;
    public String content;  // 文本内容

    public String fontName;

    public int getAdaptedFontSize() {
        return Utils.scaleByScreenWidth(fontSize);
    }
}
