package com.taobao.share.core.tools;

import com.taobao.tao.image.ImageStrategyConfig;

/**
 * How the share module loads contact avatars.
 */
public class ImageTools {
    public static final ImageStrategyConfig strategyConfig = ImageStrategyConfig.a("share_contacts", 37).a();
}
