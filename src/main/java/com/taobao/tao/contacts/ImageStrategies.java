package com.taobao.tao.contacts;

import com.taobao.tao.image.ImageStrategyConfig;

/**
 * How the contacts pages load their images: contact rows and the avatars of the share result, the
 * share list's rows and its banner.
 */
public class ImageStrategies {
    public static final ImageStrategyConfig defaultStrategy = ImageStrategyConfig.a("contacts_share", 37).a();
    public static final ImageStrategyConfig BANNER_CONFIG = ImageStrategyConfig.a("contacts_banner", 37).a();
    public static final ImageStrategyConfig CONTACTS = ImageStrategyConfig.a("contacts", 37).a();
    public static final ImageStrategyConfig CONTACTS_AVATAR = ImageStrategyConfig.a("contacts_avatar", 37).a();
}
