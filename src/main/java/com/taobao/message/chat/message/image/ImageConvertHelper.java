/*
 * Holds a standalone copy of the size-scaling rule for image messages. The longer side is
 * multiplied by 1.5 and capped at 150 dp in pixels, and the shorter side follows the original
 * aspect ratio.
 */
package com.taobao.message.chat.message.image;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.util.DisplayUtil;

public class ImageConvertHelper {

    private final int EXPRESSION_WIDTH_LIMIT = DisplayUtil.dip2px(Env.getApplication(), 150);

    /**
     * Changes the image in place, and an image with zero width or height is left as it is.
     */
    public void adjustImageSize(Image image) {
        if (image.width != 0 && image.height != 0) {
            float image_whrate;
            if (image.width > image.height) {
                image_whrate = image.height / (float)image.width;

            } else {
                image_whrate = image.width / (float)image.height;
            }

            if (image.width > image.height) {
                image.width = (image.width * 1.5 > EXPRESSION_WIDTH_LIMIT) ? EXPRESSION_WIDTH_LIMIT : (int)(image.width * 1.5);
                image.height = (int)(image.width * image_whrate);
            } else {
                image.height = (image.height * 1.5 > EXPRESSION_WIDTH_LIMIT) ? EXPRESSION_WIDTH_LIMIT : (int)(image.height * 1.5);
                image.width = (int)(image.height * image_whrate);
            }

        }
    }

}
