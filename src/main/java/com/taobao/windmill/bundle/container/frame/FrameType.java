package com.taobao.windmill.bundle.container.frame;

import android.text.TextUtils;

/**
 * The navigation-bar frame of a mini app: the public area frame, the private area frame or the
 * private tool frame, each in a home-page form and a sub-page form ("2").
 */
public class FrameType {

    public enum Type {
        Default, Default2, PubArea, PubArea2, PriArea, PriArea2, PriTool, PriTool2
    }

    public static final String PUB_AREA = "pubArea";
    public static final String PRI_AREA = "priArea";
    public static final String PRI_TOOL = "priTool";

    public static boolean isPri(Type type) {
        return type == Type.PriArea || type == Type.PriArea2 || type == Type.PriTool || type == Type.PriTool2;
    }

    public static boolean isPub(Type type) {
        return type == Type.PubArea || type == Type.PubArea2;
    }

    public static boolean isTool(Type type) {
        return type == Type.PriTool || type == Type.PriTool2;
    }

    /** The name of a frame type as app data gives it; null for the default frame. */
    public static String type2Str(Type type) {
        if (isPub(type)) {
            return PUB_AREA;
        } else if (isTool(type)) {
            return PRI_TOOL;
        } else if (isPri(type)) {
            return PRI_AREA;
        }
        return null;
    }

    /** The frame of a page: the named frame, in its home-page or sub-page form. */
    public static Type str2Type(String frameTempType, boolean isHomePage) {
        if (TextUtils.equals(PUB_AREA, frameTempType)) {
            return isHomePage ? Type.PubArea : Type.PubArea2;
        } else if (TextUtils.equals(PRI_AREA, frameTempType)) {
            return isHomePage ? Type.PriArea : Type.PriArea2;
        } else if (TextUtils.equals(PRI_TOOL, frameTempType)) {
            return isHomePage ? Type.PriTool : Type.PriTool2;
        }
        return isHomePage ? Type.Default : Type.Default2;
    }
}
