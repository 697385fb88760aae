/*
 * Turns JSON flexbox settings into values for the Google FlexboxLayout library. JSON text is
 * parsed with fastjson into FlexboxContainerInfo and FlexboxItemInfo, either both at once through
 * FlexboxInfo or one at a time through parseContainer and parseItem. setContainerInfo then copies
 * each non-empty container string onto a FlexboxLayout. convertItemInfo builds child LayoutParams
 * from an item, resolving width and height through convertSizeValue. The parse* switch methods map
 * CSS-style keywords to library constants, and each has a fixed fallback, so an unrecognised
 * keyword still produces a valid constant.
 */
package com.taobao.message.container.dynamic.layout.flexbox;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.AlignSelf;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.taobao.message.container.dynamic.util.SizeUtil;

/**
 * Holds only static helpers and plain data holders, and keeps no state of its own between calls.
 */
public class FlexboxProtocol {
    /**
     * 容器配置属性
     */
    public static class FlexboxContainerInfo {
        /**
         * enum{flex-start, flex-end, center, space-between, space-around, space-evenly}
         * "flex-start" flex 容器左侧开始的位置
         * "flex-end" flex 容器右侧结束的位置
         * "space-between" 均分
         * "space-around"
         * 默认为 center
         * */
        public String justifyContent;
        /**
         * enum{stretch, center, flex-start, flex-end, space-between, space-around}
         * "center" 居中
         * "flex-start" flex 容器顶侧开始的位置
         * "flex-end" flex 容器底部结束的位置
         * "space-between" 均分
         * "space-around"
         * 默认为 center
         * */
        public String alignContent;
        /**
         * enum{stretch, center, baseline, flex-start, flex-end}
         * 默认为 center
         * */
        public String alignItems;
        /**
         * enum{column, row, row-reverse, column-reverse}
         * flex布局主轴方向，默认为 column
         * */
        public String flexDirection;
        /**
         * enum{nowrap,wrap,wrap-reverse}
         * 默认为 nowrap
         * */
        public String flexWrap;

        @Override
        public String toString() {
            return "FlexboxContainerInfo{" +
                    "flexDirection='" + flexDirection + '\'' +
                    ", justifyContent='" + justifyContent + '\'' +
                    ", alignItems='" + alignItems + '\'' +
                    ", alignContent='" + alignContent + '\'' +
                    ", flexWrap='" + flexWrap + '\'' +
                    '}';
        }
    }

    /**
     * 元素配置属性
     */
    public static class FlexboxItemInfo {
        /**
         * These four constants copy the library's own LayoutParams defaults. convertItemInfo
         * compares each field against them to decide whether to call a setter, so the field
         * initialisers below and those checks must keep using the same constants.
         */
        public static final float FLEX_GROW_DEFAULT = FlexboxLayout.LayoutParams.FLEX_GROW_DEFAULT;
        public static final float FLEX_SHRINK_DEFAULT = FlexboxLayout.LayoutParams.FLEX_SHRINK_DEFAULT;
        public static final float FLEX_BASIS_PERCENT_DEFAULT = FlexboxLayout.LayoutParams.FLEX_BASIS_PERCENT_DEFAULT;
        public static final int ORDER_DEFAULT = FlexboxLayout.LayoutParams.ORDER_DEFAULT;
        /**
         * 0 至最大数字, 默认为 0.表示每项放大的比例.即用于确定这个项在整行上面占多大空间
         * */
        public float flexGrow = FLEX_GROW_DEFAULT;
        /**
         *  0 至最大数字, 默认为 1.
         * 表示缩小的比例，即当一行剩余空间不足时候，这行元素的缩小比例
         * 如果所有的都为1，那么当空间不足的时候，每个item都会成比例缩小
         * */
        public float flexShrink = FLEX_SHRINK_DEFAULT;
        /**
         * 默认为 -1, 表示不设置 flex basis 属性
         * */
        public float flexBasisPercent = FLEX_BASIS_PERCENT_DEFAULT;
        /**
         * 设置自身对齐方式
         * enum{stretch, center, baseline, flex-start, flex-end}
         * 未设置时使用容器的 alignItems
         * */
        public String alignSelf;
        /**
         * 设置子元素的展示的顺序，值越小，在flexDirection 中定义的主轴上越靠前
         * 越小越分布在主轴起始位置
         * default 1.
         * */
        public int order = ORDER_DEFAULT;
        /**
         * 宽度，百分比(如 100%)或固定数值(如 50)
         * */
        public String width;
        /**
         * 高度，百分比(如 100%)或固定数值(如 50)
         * */
        public String height;

        @Override
        public String toString() {
            return "FlexboxItemInfo{" +
                    "alignSelf='" + alignSelf + '\'' +
                    ", flexGrow=" + flexGrow +
                    ", flexShrink=" + flexShrink +
                    ", flexBasisPercent=" + flexBasisPercent +
                    ", order=" + order +
                    ", width='" + width + '\'' +
                    '}';
        }
    }
    /**
     * This is the target shape for parse: a JSON object whose "container" and "item" members map
     * onto the two nested types. If either member is absent, that field stays null.
     */
    public static class FlexboxInfo{
        public FlexboxContainerInfo container;
        public FlexboxItemInfo item;
    }

    /**
     * fastjson maps keys to fields by name, so any item key that is absent keeps the default set
     * by its field initialiser.
     */
    public static FlexboxInfo parse(String flexboxInfo) {
        return JSON.parseObject(flexboxInfo,FlexboxInfo.class);
    }
    /**
     * The five container keys are copied by hand. An absent key leaves its field null, which
     * setContainerInfo treats as "keep the layout's current value".
     */
    public static FlexboxContainerInfo parseContainer(String containerInfo) {
        FlexboxContainerInfo flexboxContainerInfo = new FlexboxContainerInfo();
        // Malformed JSON text makes fastjson throw its JSONException out of this method.
        JSONObject jsonObject = JSON.parseObject(containerInfo);
        flexboxContainerInfo.alignContent = jsonObject.getString("alignContent");
        flexboxContainerInfo.alignItems = jsonObject.getString("alignItems");
        flexboxContainerInfo.flexDirection = jsonObject.getString("flexDirection");
        flexboxContainerInfo.justifyContent = jsonObject.getString("justifyContent");
        flexboxContainerInfo.flexWrap = jsonObject.getString("flexWrap");
        return flexboxContainerInfo;
    }
    /**
     * Builds an item from a JSON object string. For example, {"flexGrow":1,"width":"50%"} gives
     * flexGrow 1 and width "50%", while order, flexShrink and flexBasisPercent stay at their
     * defaults.
     */
    public static FlexboxItemInfo parseItem(String itemInfo) {
        FlexboxItemInfo flexboxItem = new FlexboxItemInfo();
        // 解析到Json元素
        JSONObject jsonObject = JSON.parseObject(itemInfo);
        // getInteger and getFloat return boxed values; a missing numeric key leaves the field at
        // its declared default.
        if (jsonObject.getInteger("order") != null)
            flexboxItem.order = jsonObject.getInteger("order");
        if (jsonObject.getFloat("flexGrow") != null)
            flexboxItem.flexGrow = jsonObject.getFloat("flexGrow");
        if (jsonObject.getFloat("flexShrink") != null)
            flexboxItem.flexShrink = jsonObject.getFloat("flexShrink");
        if (jsonObject.getFloat("flexBasisPercent") != null)
            flexboxItem.flexBasisPercent = jsonObject.getFloat("flexBasisPercent");
        // String keys are copied as they are, so an absent alignSelf, width or height stays null.
        // convertItemInfo and convertSizeValue both read null as "not set".
        flexboxItem.alignSelf = jsonObject.getString("alignSelf");
        flexboxItem.width = jsonObject.getString("width");
        flexboxItem.height = jsonObject.getString("height");
        return flexboxItem;
    }

    /**
     * 将容器配置应用到 FlexboxLayout
     */
    public static void setContainerInfo(FlexboxLayout container, FlexboxContainerInfo containerInfo) {
        // If either argument is null, the call does nothing.
        if (containerInfo == null || container == null)
            return;
        // Each property is set only when its string is non-empty. A config that names only
        // flexWrap therefore leaves direction, justification and alignment as the layout already
        // has them.
        if (!TextUtils.isEmpty(containerInfo.flexDirection))
            container.setFlexDirection(parseFlexDirection(containerInfo.flexDirection));
        if (!TextUtils.isEmpty(containerInfo.justifyContent))
            container.setJustifyContent(parseJustifyContent(containerInfo.justifyContent));
        if (!TextUtils.isEmpty(containerInfo.alignItems))
            container.setAlignItems(parseAlignItems(containerInfo.alignItems));
        if (!TextUtils.isEmpty(containerInfo.alignContent))
            container.setAlignContent(parseAlignContent(containerInfo.alignContent));
        if (!TextUtils.isEmpty(containerInfo.flexWrap))
            container.setFlexWrap(parseFlexWrap(containerInfo.flexWrap));
    }

    /**
     * 将元素配置转换为 LayoutParams，仅设置与默认值不同的属性
     */
    public static FlexboxLayout.LayoutParams convertItemInfo(@NonNull FlexboxItemInfo itemInfo) {
        // Width values are resolved against the screen width and height values against the screen
        // height. Only realSize from each result is passed to the LayoutParams constructor.
        SizeUtil widthSizeUtil = convertSizeValue(itemInfo.width, SizeUtil.getScreenWidth());
        SizeUtil heightSizeUtil = convertSizeValue(itemInfo.height, SizeUtil.getScreenHeight());
        FlexboxLayout.LayoutParams flexLayoutParams = new FlexboxLayout.LayoutParams(widthSizeUtil.realSize,
                heightSizeUtil.realSize);
        // Fields equal to their library default are skipped, because the new LayoutParams already
        // holds those values. For example, flexGrow 0 and order 1 cause no setter calls, while
        // flexGrow 2 calls setFlexGrow(2).
        if (itemInfo.flexGrow != FlexboxItemInfo.FLEX_GROW_DEFAULT)
            flexLayoutParams.setFlexGrow(itemInfo.flexGrow);
        if (itemInfo.flexShrink != FlexboxItemInfo.FLEX_SHRINK_DEFAULT)
            flexLayoutParams.setFlexShrink(itemInfo.flexShrink);
        if (itemInfo.order != FlexboxItemInfo.ORDER_DEFAULT)
            flexLayoutParams.setOrder(itemInfo.order);
        if (itemInfo.flexBasisPercent != FlexboxItemInfo.FLEX_BASIS_PERCENT_DEFAULT)
            flexLayoutParams.setFlexBasisPercent(itemInfo.flexBasisPercent);
        // An unrecognised alignSelf keyword still reaches the setter, as AUTO from parseAlignSelf.
        if (!TextUtils.isEmpty(itemInfo.alignSelf))
            flexLayoutParams.setAlignSelf(parseAlignSelf(itemInfo.alignSelf));
        return flexLayoutParams;
    }

    /**
     * 解析尺寸：百分比或数值；100% 或超过屏幕尺寸时为 MATCH_PARENT
     */
    public static SizeUtil convertSizeValue(String percent, int realScreenSize) {
        // For a null or empty string all parsing is skipped, and the SizeUtil is returned with
        // whatever its constructor set.
        SizeUtil sizeUtil = new SizeUtil();
        if (!TextUtils.isEmpty(percent))
            if (percent.contains("%")) {
                // The last character is stripped and the rest is read as a whole number, so "%"
                // must be the final character and the number must be an integer. "50%" gives 0.5,
                // while "50.5%" makes Integer.valueOf throw NumberFormatException out of this
                // method.
                float percentFloat = Integer.valueOf(percent.substring(0, percent.length() - 1)) / 100f;
                // Exactly "100%" becomes MATCH_PARENT. Any other positive value is stored as
                // percentSize, including values above 100 such as "150%", which gives 1.5. Zero or
                // negative percentages set nothing.
                if (percentFloat == 1f)
                    sizeUtil.realSize = ViewGroup.LayoutParams.MATCH_PARENT;
                else if (percentFloat > 0)
                    sizeUtil.percentSize = percentFloat;
            } else {
                // A plain number is converted by SizeUtil.getRealPxByWidth and then compared with
                // the given screen size. With a screen size of 1080, a converted 1200 becomes
                // MATCH_PARENT and 540.7 is truncated to 540 by intValue.
                Float aFloat = SizeUtil.getRealPxByWidth((Integer.valueOf(percent)));
                if (aFloat>realScreenSize) {
                    sizeUtil.realSize = ViewGroup.LayoutParams.MATCH_PARENT;
                }else
                    sizeUtil.realSize = aFloat.intValue();
            }
        return sizeUtil;
    }

    /**
     * @param alignContent 多行对齐，无法识别时为 center
     */
    public static int parseAlignContent(@NonNull String alignContent) {
        // A Java string switch compares with equals, so keywords must match exactly, case
        // included; "Center" falls through to the default.
        switch (alignContent) {
            case "flex-start":
                return AlignContent.FLEX_START;
            case "flex-end":
                return AlignContent.FLEX_END;
            case "center":
                return AlignContent.CENTER;
            case "space-between":
                return AlignContent.SPACE_BETWEEN;
            case "space-around":
                return AlignContent.SPACE_AROUND;
            case "stretch":
                return AlignContent.STRETCH;
            default:
                break;
        }
        return AlignContent.CENTER;
    }

    /**
     * @param alignItems 交叉轴对齐，无法识别时为 center
     */
    public static int parseAlignItems(@NonNull String alignItems) {
        // The accepted set differs from parseAlignContent: baseline is recognised here, but the
        // space-* keywords fall back to CENTER.
        switch (alignItems) {
            case "flex-start":
                return AlignItems.FLEX_START;
            case "flex-end":
                return AlignItems.FLEX_END;
            case "center":
                return AlignItems.CENTER;
            case "stretch":
                return AlignItems.STRETCH;
            case "baseline":
                return AlignItems.BASELINE;
            default:
                break;
        }
        return AlignItems.CENTER;
    }

    /**
     * @param alignSelf 自身对齐，无法识别时为 auto
     */
    public static int parseAlignSelf(@NonNull String alignSelf) {
        // Unlike the other parsers, this one falls back to AUTO, which leaves the choice to the
        // container's alignItems.
        switch (alignSelf) {
            case "flex-start":
                return AlignSelf.FLEX_START;
            case "flex-end":
                return AlignSelf.FLEX_END;
            case "center":
                return AlignSelf.CENTER;
            case "stretch":
                return AlignSelf.STRETCH;
            case "baseline":
                return AlignSelf.BASELINE;
            default:
                break;
        }
        return AlignSelf.AUTO;
    }

    /**
     * @param flexDirection 主轴方向，无法识别时为 column
     */
    public static int parseFlexDirection(@NonNull String flexDirection) {
        switch (flexDirection) {
            case "row":
                return FlexDirection.ROW;
            case "row-reverse":
                return FlexDirection.ROW_REVERSE;
            case "column":
                return FlexDirection.COLUMN;
            case "column-reverse":
                return FlexDirection.COLUMN_REVERSE;
            default:
                break;
        }
        return FlexDirection.COLUMN;
    }

    /**
     * @param justifyContent 主轴对齐，无法识别时为 center
     */
    public static int parseJustifyContent(@NonNull String justifyContent) {
        // space-evenly is accepted only by this parser; parseAlignContent sends it to its CENTER
        // fallback.
        switch (justifyContent) {
            case "flex-start":
                return JustifyContent.FLEX_START;
            case "flex-end":
                return JustifyContent.FLEX_END;
            case "center":
                return JustifyContent.CENTER;
            case "space-between":
                return JustifyContent.SPACE_BETWEEN;
            case "space-around":
                return JustifyContent.SPACE_AROUND;
            case "space-evenly":
                return JustifyContent.SPACE_EVENLY;
            default:
                break;
        }
        return JustifyContent.CENTER;
    }

    /**
     * @param flexWrap 换行方式，无法识别时为 nowrap
     */
    public static int parseFlexWrap(@NonNull String flexWrap) {
        // Only the three keywords below are recognised. Any other text, including "no-wrap",
        // becomes NOWRAP.
        switch (flexWrap) {
            case "nowrap":
                return FlexWrap.NOWRAP;
            case "wrap":
                return FlexWrap.WRAP;
            case "wrap-reverse":
                return FlexWrap.WRAP_REVERSE;
            default:
                break;
        }
        return FlexWrap.NOWRAP;
    }
}
