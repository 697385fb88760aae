package com.taobao.uikit.extend.utils;

import android.graphics.Typeface;
import android.view.View;

/**
 * uikit 的图标字体. 本构建不带图标字体文件 (同 TIconFontTextView), 图标字符按默认字体画
 */
public class IconFontUtils {

    public static Typeface getIconFont(View view) {
        return Typeface.DEFAULT;
    }

    /**
     * 视图不再用图标字体; 默认字体不用释放
     */
    public static void releaseIconFont(View view) {
    }
}
