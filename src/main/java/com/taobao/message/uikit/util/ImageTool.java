package com.taobao.message.uikit.util;

import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.taopai.business.image.util.Utils;

/**
 * Image settings of the messaging pages.
 */
public class ImageTool {

    /** how the messaging pages' avatars and icons are loaded */
    public static final ImageStrategyConfig imageStrategyConfig = ImageStrategyConfig.a("default", 72).a();

    /**
     * How far (0, 90, 180, 270 degrees clockwise) the picture file's EXIF says it is turned.
     */
    public static int readPictureDegree(String path) {
        return Utils.getRotation(path);
    }
}
