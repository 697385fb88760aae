/*
 * String keys for the homepage module: the app id, business types, platform name, and DX ids for
 * the homepage, category and group APIs and their section models.
 */
package com.daldafen.lite.module.biz.homepage;

public interface Constants {

    String APP_ID = "taoxiaopu";

    String BIZ_TYPE_HOMEPAGE = "homepage";

    String BIZ_TYPE_GROUP = "community_group";

    String PLATFORM_ANDROID = "android";

    String DX_ID_HOMEPAGE_API = "main_tab_page_taoxiaopu_homepage";

    /**
     * Each page id has a MORE counterpart whose value adds more to the key, so the two ids stay
     * distinct.
     */
    String DX_ID_HOMEPAGE_API_MORE = "main_tab_more_page_taoxiaopu_homepage";

    String DX_ID_HOMEPAGE_CATEGORY_API = "main_category_page_taoxiaopu_homepage";

    String DX_ID_HOMEPAGE_CATEGORY_API_MORE = "main_category_more_page_taoxiaopu_homepage";

    String DX_MODEL_ID_LISTING_BLOCK_PARENT = "layout_guess_like_item_sec_taoxiaopu_homepage";

    String DX_MODEL_ID_SECOND_CATEGORY_SEC_TAOXIAOPU_HOMEPAGE = "second_category_sec_taoxiaopu_homepage";

    String DX_MODEL_ID_FORCE_RECOMMEND_SEC_TAOXIAOPU_HOMEPAGE = "force_recommend_sec_taoxiaopu_homepage";

    String DX_ID_HOMEPAGE_GROUP_API = "home_page_taoxiaopu_community_group";
}
