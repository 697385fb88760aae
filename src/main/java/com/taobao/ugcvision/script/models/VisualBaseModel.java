/*
 * Serializable base for visible script elements: position, size, margins, scale, rotation,
 * gravity, frame, animators and a mask id, all stored in design units. Each getAdapted accessor
 * passes the stored value through Utils.scaleByScreenWidth, so callers read layout values already
 * converted for the current screen.
 */
package com.taobao.ugcvision.script.models;

import com.taobao.ugcvision.Utils;

import java.io.Serializable;
import java.util.List;

public class VisualBaseModel extends BaseModel implements Serializable {
    public int x;
    public int y;

    public int width;
    public int height;

    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;

    /**
     * A scale of 1.0 and a rotation of 0 degrees leave an element untransformed unless the data
     * sets other values.
     */
    public float scale = 1.0f;
    public float rotate = 0.0f;

    public FrameModel frame;

    public int gravity;
    public List<AnimatorModel> animators;

    public String maskId;


    public int getAdaptedX() {
        return Utils.scaleByScreenWidth(x);
    }

    public int getAdaptedY() {
        return Utils.scaleByScreenWidth(y);
    }

    public int getAdaptedWidth() {
        int adaptedWidth = width;
        // Only positive sizes are scaled. Zero or negative values pass through unchanged, so any
        // special meaning they carry is kept.
        if (width > 0) {
            adaptedWidth = Utils.scaleByScreenWidth(width);
        }

        return adaptedWidth;
    }

    public int getAdaptedHeight() {
        int adaptedHeight = height;
        if (height > 0) {
            adaptedHeight = Utils.scaleByScreenWidth(height);
        }

        return adaptedHeight;
    }

    public int getAdaptedMarginLeft() {
        return Utils.scaleByScreenWidth(marginLeft);
    }

    public int getAdaptedMarginTop() {
        return Utils.scaleByScreenWidth(marginTop);
    }

    public int getAdaptedMarginRight() {
        return Utils.scaleByScreenWidth(marginRight);
    }

    public int getAdaptedMarginBottom() {
        return Utils.scaleByScreenWidth(marginBottom);
    }
}
