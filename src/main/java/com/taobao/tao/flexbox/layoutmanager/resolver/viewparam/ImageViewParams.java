/*
 * Holds image-specific view attributes on top of the shared layout fields. The base class's parse
 * loop fills them one key at a time, handing each key it does not match to parseExtraViewParams
 * here. The rich-text hooks expose the image source string. copy mirrors another instance's values
 * after the base fields are copied.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.viewparam;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.CSSConverter;
import com.taobao.tao.flexbox.layoutmanager.Util;

public class ImageViewParams extends ViewParams {
    public String src;
    public String imageName;
    public int imageWidth;
    public int imageHeight;
    public int tintColor;
    public String contentMode;
    public int placeholderColor;

    public String type;
    /**
     * Starts at -1; the "original"/"orignal" and "mode" keys below are its only writers.
     */
    public int scaleMode = -1;

    @Override
    public void copy(ViewParams src) {
        super.copy(src);
        // The cast means src must be an ImageViewParams; any other ViewParams subclass throws
        // ClassCastException here.
        ImageViewParams imageViewParams = (ImageViewParams) src;
        this.tintColor = imageViewParams.tintColor;
        this.src = imageViewParams.src;
        this.type = imageViewParams.type;
        this.imageWidth = imageViewParams.imageWidth;
        this.imageHeight = imageViewParams.imageHeight;
        this.contentMode = imageViewParams.contentMode;
        this.placeholderColor = imageViewParams.placeholderColor;
        this.scaleMode = imageViewParams.scaleMode;
    }

    @Override
    protected void parseExtraViewParams(Context context, String key, Object value) {
        switch (key) {
            case "src": // fall-through
            case "image":
                this.src = (String) value;
                break;
            case "tint-color":
                // An empty or null tint string resets tintColor to 0 without calling the color
                // parser.
                if (!TextUtils.isEmpty((CharSequence) value)) {
                    this.tintColor = CSSConverter.parseColor((String) value);
                } else {
                    this.tintColor = 0;
                }
                break;
            case "image-width":
                this.imageWidth = Util.getInt(value, 0);
                break;
            case "image-height":
                this.imageHeight = Util.getInt(value, 0);
                break;
            case "content-mode":
                contentMode = (String) value;
                break;
            case "placeholder-color":
                placeholderColor = CSSConverter.parseColor((String) value);
                break;
            case "type":
                this.type = (String) value;
                break;
            case "orignal": // fall-through
            case "original":
                // Only a true flag writes scaleMode, so "original": false leaves any earlier value
                // in place.
                boolean original = Util.getBoolean(value, false);
                if (original) {
                    this.scaleMode = 0;
                }
                break;
            case "mode":
                // "original" gives 0, "shortside" gives 1, and anything else, null included, gives
                // -1. Keys arrive in HashMap order, so {"original": true, "mode": "fill"} can end
                // at either 0 or -1, depending on which entry is visited last.
                if ("original".equals(value)) {
                    this.scaleMode = 0;
                } else if ("shortside".equals(value)) {
                    this.scaleMode = 1;
                } else {
                    this.scaleMode = -1;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getRichTextAttrLength() {
        return this.src != null ? this.src.length() : 0;
    }

    @Override
    public String getRichTextAttr() {
        return this.src;
    }

}
