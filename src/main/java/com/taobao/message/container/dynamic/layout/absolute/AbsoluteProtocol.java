/*
 * Turns a JSON description of absolute placement (edges, width, height, all as strings) into
 * ConstraintLayout parameters. parse reads the six fields. convertSizeValue turns width and height
 * into a pixel, MATCH_PARENT or percent size. convertItemInfo anchors each edge that is present to
 * the parent, with a margin scaled by SizeUtil.getRealPxByWidth. Values that are not integers make
 * Integer.valueOf throw NumberFormatException.
 */
package com.taobao.message.container.dynamic.layout.absolute;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Constraints;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.dynamic.util.SizeUtil;

public class AbsoluteProtocol {


    public static Constraints.LayoutParams convertItemInfo(@NonNull AbsoluteItemInfo itemInfo){
        // Width is checked against the screen width and height against the screen height when
        // deciding whether to fall back to MATCH_PARENT.
        SizeUtil widthSize = convertSizeValue(itemInfo.width, SizeUtil.getScreenWidth());
        SizeUtil heightSize = convertSizeValue(itemInfo.height, SizeUtil.getScreenHeight());
        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(widthSize.realSize, heightSize.realSize);
        // A positive percentage goes through the match-constraint percent fields; the matching
        // size is set to match-constraint in percent mode.
        if(widthSize.percentSize > 0){
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
            layoutParams.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
            layoutParams.matchConstraintPercentWidth = widthSize.percentSize;
        }
        if(heightSize.percentSize > 0) {
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
            layoutParams.matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
            layoutParams.matchConstraintPercentHeight = heightSize.percentSize;
        }

        if(!TextUtils.isEmpty(itemInfo.top)){
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            // All four edge margins, top and bottom included, are scaled with getRealPxByWidth and
            // then rounded. Edge values must be plain integers, with no "%".
            layoutParams.topMargin = Math.round(SizeUtil.getRealPxByWidth(Integer.valueOf(itemInfo.top)));
        }

        if(!TextUtils.isEmpty(itemInfo.left)){
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.leftMargin = Math.round(SizeUtil.getRealPxByWidth(Integer.valueOf(itemInfo.left)));
        }

        if(!TextUtils.isEmpty(itemInfo.bottom)){
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomMargin = Math.round(SizeUtil.getRealPxByWidth(Integer.valueOf(itemInfo.bottom)));
        }

        if(!TextUtils.isEmpty(itemInfo.right)){
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightMargin = Math.round(SizeUtil.getRealPxByWidth(Integer.valueOf(itemInfo.right)));
        }
        return layoutParams;
    }

    /**
     * Examples: "50%" gives realSize 2 and percentSize 0.5. "100%" gives MATCH_PARENT. "0%"
     * changes nothing. A pixel string is scaled first and becomes MATCH_PARENT when the result is
     * larger than max. A null or empty value leaves the SizeUtil as it was built.
     */
    public static SizeUtil convertSizeValue(String sizeValue, int max){
        SizeUtil sizeUtil = new SizeUtil();
        if(!TextUtils.isEmpty(sizeValue)){
            // Only the last character is dropped before parsing, so the "%" must come at the end.
            if(sizeValue.contains("%")){
                //percent
                float percent = Integer.valueOf(sizeValue.substring(0, sizeValue.length() -1))/100F;
                if(percent == 1){
                    sizeUtil.realSize = ViewGroup.LayoutParams.MATCH_PARENT;
                } else if(percent > 0){
                    // This pixel value is replaced with MATCH_CONSTRAINT in convertItemInfo,
                    // because percentSize is positive there.
                    sizeUtil.realSize = 2;
                    sizeUtil.percentSize = percent;
                }
            } else {
                //px
                Float px = SizeUtil.getRealPxByWidth(Integer.valueOf(sizeValue));
                if(px > max){
                    sizeUtil.realSize = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    sizeUtil.realSize = px.intValue();
                }
            }
        }

        return sizeUtil;
    }

    /**
     * For null or empty input, and for keys that are absent, the fields stay null. convertItemInfo
     * then adds no edge constraints and uses the default sizes.
     */
    public static AbsoluteItemInfo parse(String absoluteJson){
        AbsoluteItemInfo absoluteItemInfo = new AbsoluteItemInfo();
        if(!TextUtils.isEmpty(absoluteJson)){
            JSONObject jsonObject = JSON.parseObject(absoluteJson);
            //left top right bottom
            absoluteItemInfo.top = jsonObject.getString("top");
            absoluteItemInfo.bottom = jsonObject.getString("bottom");
            absoluteItemInfo.left = jsonObject.getString("left");
            absoluteItemInfo.right = jsonObject.getString("right");

            //width height
            absoluteItemInfo.width = jsonObject.getString("width");
            absoluteItemInfo.height = jsonObject.getString("height");
        }

        return absoluteItemInfo;
    }


    /**
     * Plain holder for the parsed values. Each field is a raw string, or null when the JSON key is
     * absent.
     */
    public static class AbsoluteItemInfo{
        public String top;
        public String bottom;
        public String left;
        public String right;

        public String width;
        public String height;

        @Override
        public String toString() {
            return "AbsoluteItemInfo{" +
                    "top='" + top + '\'' +
                    ", bottom='" + bottom + '\'' +
                    ", left='" + left + '\'' +
                    ", right='" + right + '\'' +
                    ", width='" + width + '\'' +
                    ", height='" + height + '\'' +
                    '}';
        }
    }
}
