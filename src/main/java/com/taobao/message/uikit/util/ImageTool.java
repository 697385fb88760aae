package com.taobao.message.uikit.util;

import com.taobao.tao.image.ImageStrategyConfig;

/**
 * Image settings of the messaging pages.
 */
public class ImageTool {

    /** how the messaging pages' avatars and icons are loaded */
    public static final ImageStrategyConfig imageStrategyConfig = ImageStrategyConfig.a("default", 72).a();
}
