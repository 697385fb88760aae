package com.taobao.taopai.business.util;

/**
 * 页面url常量定义
 */
public interface PageUrlConstants {
    /**
     * These strings act as fixed page identifiers. Any lookup that matches on the exact text will
     * no longer match if a value is edited.
     */
    String DRAFT_PAGE_URL                     = "http://h5.m.taobao.com/taopai/draftlist.html";
    String EDIT_PAGE_URL                      = "http://h5.m.taobao.com/taopai/videoedit.html";
    String VIDEO_RECORD_PAGE_URL              = "http://h5.m.taobao.com/taopai/record.html";
    String PICK_VIDEO_PAGE_URL                = "http://h5.m.taobao.com/taopai/select.html";
    String PUBLISH_PAGE_URL                   = "http://h5.m.taobao.com/taopai/publish.html";
    String POST_PHOTO_PAGE_URL                = "http://h5.m.taobao.com/taopai/pose-photo-edit.html";
    String VIDEO_CLIP_PAGE_URL                = "http://h5.m.taobao.com/taopai/clip.html";
    String SELECT_MUSIC_PAGE_URL              = "http://h5.m.taobao.com/taopai/music.html";
    String UPLOAD_MANAGER_PAGE_URL            = "http://h5.m.taobao.com/taopai/uploadmanager.html";
    String TEMPLATE_PAGE_URL                  = "http://h5.m.taobao.com/taopai/template.html";
    String MERGE_VIDEO_PAGE_URL               = "http://h5.m.taobao.com/taopai/merge_video.html";
    String TEST_OUTPUT_URL                    = "http://h5.m.taobao.com/taopai/test_output.html";
    String SOCIAL_VIDEO_LIVE_PREVIEW_PAGE_URL = "http://h5.m.taobao.com/taopai/social_live_preview.html";
    String SOCIAL_VIDEO_PREVIEW_PAGE_URL      = "http://h5.m.taobao.com/taopai/social_preview.html";
    String SOCIAL_VIDEO_PREVIEW_PAGE_OLD_URL  = "http://h5.m.taobao.com/taopai/social_preview_old.html";
    String SOCIAL_VIDEO_RECORD_PAGE_URL       = "http://h5.m.taobao.com/taopai/socialrecord.html";
    String SOCIAL_VIDEO_RECORD_PAGE_URL_V1    = "http://h5.m.taobao.com/taopai/socialrecordv1.html";
    String GOODS_LIST_PAGE_URL                = "http://h5.m.taobao.com/taopai/qn_good_list.html";
    String QNA_PAGE_URL                       = "http://h5.m.taobao.com/taopai/qna.html";
    String SMART_RECOMMEND_PAGE_URL           = "http://h5.m.taobao.com/taopai/smart_recommend.html";
    String LIVE_PREVIEW_PAGE_URL              = "http://h5.m.taobao.com/taopai/live_preview.html";
    String OTHER_MUSIC_PAGE_URL               = "http://h5.m.taobao.com/taopai/other_music.html";
    String SHARE_VIDEO_COVER_PAGE_URL         = "http://h5.m.taobao.com/taopai/share_video_cover.html";
    String SHARE_VIDEO_TAG_PAGE_URL           = "http://h5.m.taobao.com/taopai/share_video_tags.html";

    /**
     * The constant name and its value string are kept exactly as written. Renaming either changes
     * what callers compile against or match.
     */
    String SHARE_LINk_LOCATION_PAGE_URL = "http://h5.m.taobao.com/taopai/share_link_loaction.html";

    String IMAGE_SELECT_PAGE_URL    = "http://h5.m.taobao.com/taopai/image_select.html";
    String IMAGE_PREVIEW_PAGE_URL   = "http://h5.m.taobao.com/taopai/image_preview.html";
    String IMAGE_EDIT_PAGE_URL      = "http://h5.m.taobao.com/taopai/imageedit.html";
    String IMAGE_GALLERY_PAGE_URL   = "http://h5.m.taobao.com/taopai/image_gallery.html";
    String CROP_PAGE_URL            = "http://h5.m.taobao.com/taopai/crop.html";
    /**
     * This entry uses a different host and path layout from the other entries.
     */
    String LOCATION_COMPONENT_SEARCH_ADDRESS = "http://m.taobao.com/awp/mtb/location_component_searchaddress.htm";
    String SHARE_BIND_GOODS_PAGE_URL = "http://h5.m.taobao.com/taopai/bind_goods.html";
}
