package com.taobao.tao.flexbox.layoutmanager;

/**
 * The style keys a node takes from its css class rather than from bound data.
 */
public class CSSStyle {
    public static boolean isCssStyle(String key) {
        return key.equals("width") || key.equals("height") || key.startsWith("min-") || key.startsWith("max-")
                || key.startsWith("margin") || key.startsWith("padding") || key.startsWith("flex")
                || key.equals("position") || key.equals("top") || key.equals("left") || key.equals("right")
                || key.equals("bottom") || key.equals("justify-content") || key.startsWith("align-")
                || key.equals("overflow");
    }
}
