/*
 * Defines the address strings that name each capture, pick, edit, preview and publish page, then
 * gives many of those pages second names by pointing new constants at the first ones. Interface
 * fields are implicitly public, static and final, so each one is a compile-time constant that
 * importers read directly. Two static helpers choose the image edit and preview page for a scene;
 * both return one fixed address whatever arguments they are given.
 */
package com.taobao.taopai.business.util;

/**
 * 页面url常量定义
 */
public interface PageUrlConstants {
    /**
     * Each constant in this first block has its own address, so a page here can be told apart by
     * value. The aliases below deliberately share these values.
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
    /**
     * The current and older social preview pages, like the two social record pages below, are kept
     * as separate addresses so that either version can be named.
     */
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

    String SHARE_LINk_LOCATION_PAGE_URL = "http://h5.m.taobao.com/taopai/share_link_loaction.html";

    String IMAGE_SELECT_PAGE_URL    = "http://h5.m.taobao.com/taopai/image_select.html";
    String IMAGE_PREVIEW_PAGE_URL   = "http://h5.m.taobao.com/taopai/image_preview.html";
    String IMAGE_EDIT_PAGE_URL      = "http://h5.m.taobao.com/taopai/imageedit.html";
    String IMAGE_GALLERY_PAGE_URL   = "http://h5.m.taobao.com/taopai/image_gallery.html";
    String CROP_PAGE_URL            = "http://h5.m.taobao.com/taopai/crop.html";
    /**
     * Unlike its neighbours, this address is not under the shared page prefix and ends in .htm.
     */
    String LOCATION_COMPONENT_SEARCH_ADDRESS = "http://m.taobao.com/awp/mtb/location_component_searchaddress.htm";
    String SHARE_BIND_GOODS_PAGE_URL = "http://h5.m.taobao.com/taopai/bind_goods.html";

    /*
     * Page names of the workflow graph and the router: the same pages under the names these
     * callers use; pages only they name follow the same url form.
     */
    String RECORD_URL                 = VIDEO_RECORD_PAGE_URL;
    /**
     * Each alias is initialised from an earlier constant, so editing the target value moves every
     * alias with it; for example, VIDEO_EDIT_URL and VIDEO_EDIT_PAGE both follow EDIT_PAGE_URL.
     */
    String VIDEO_PICKER_URL           = PICK_VIDEO_PAGE_URL;
    String IMAGE_PICKER_URL           = IMAGE_GALLERY_PAGE_URL;
    String VIDEO_EDIT_URL             = EDIT_PAGE_URL;
    /**
     * IMAGE_EDIT_OLD_URL and IMAGE_MULTIPLE_EDIT_URL resolve to the same address, so the two
     * cannot be told apart by value.
     */
    String IMAGE_EDIT_OLD_URL         = IMAGE_EDIT_PAGE_URL;
    String VIDEO_PREVIEW_URL          = SOCIAL_VIDEO_PREVIEW_PAGE_URL;
    /**
     * MUSIC_CHOOSE_URL and SELECT_MUSIC_URL are the same page, as are CLIP_LOCAL_URL and
     * CLIP_LOCAL_VIDEO_URL.
     */
    String MUSIC_CHOOSE_URL           = SELECT_MUSIC_PAGE_URL;
    String SELECT_MUSIC_URL           = SELECT_MUSIC_PAGE_URL;
    String MUSIC_CATEGORY_URL         = OTHER_MUSIC_PAGE_URL;
    /**
     * Pages with no earlier constant get a literal here in the same address form; later aliases
     * such as MUSIC_DETAIL_PAGE_URL point at these.
     */
    String MUSIC_DETAIL_URL           = "http://h5.m.taobao.com/taopai/music_detail.html";
    String CLIP_LOCAL_URL             = VIDEO_CLIP_PAGE_URL;
    String IMAGE_PREVIEW_URL          = IMAGE_PREVIEW_PAGE_URL;
    String MERGE_URL                  = MERGE_VIDEO_PAGE_URL;
    String TEMPLATE_LOCAL_URL         = TEMPLATE_PAGE_URL;
    String TEMPLATE_LOCAL_SINGLE_URL  = "http://h5.m.taobao.com/taopai/template_single.html";
    String TEMPLATE_EDIT_URL          = "http://h5.m.taobao.com/taopai/template_edit.html";
    String TEMPLATE_PREVIEW_URL       = "http://h5.m.taobao.com/taopai/template_preview.html";
    /**
     * VIDEO_COVER_URL, SHARE_VIDEO_COVER_URL and SELECT_COVER_PAGE_URL below all resolve to
     * SHARE_VIDEO_COVER_PAGE_URL's address.
     */
    String VIDEO_COVER_URL            = SHARE_VIDEO_COVER_PAGE_URL;
    String SHARE_VIDEO_COVER_URL      = SHARE_VIDEO_COVER_PAGE_URL;
    String SHARE_VIDEO_TAGS_URL       = SHARE_VIDEO_TAG_PAGE_URL;
    String IMAGE_CLIP_URL             = CROP_PAGE_URL;
    String MAIN_CROP_URL              = "http://h5.m.taobao.com/taopai/main_crop.html";
    String FLAT_RECORD_URL            = "http://h5.m.taobao.com/taopai/flat_record.html";
    String FLAT_ALBUM_URL             = "http://h5.m.taobao.com/taopai/flat_album.html";
    String RELATED_GOODS_URL          = SHARE_BIND_GOODS_PAGE_URL;
    String CLIP_LOCAL_VIDEO_URL       = VIDEO_CLIP_PAGE_URL;
    String LOCAL_VIDEO_PICKER_URL     = "http://h5.m.taobao.com/taopai/local_video_picker.html";
    String VIDEO_PICKER_CLIP_URL      = "http://h5.m.taobao.com/taopai/video_picker_clip.html";
    String IMAGE_MULTIPLE_EDIT_URL    = IMAGE_EDIT_PAGE_URL;
    String DEGRADE_IMAGE_PREVIEW_URL  = "http://h5.m.taobao.com/taopai/degrade_image_preview.html";
    String FITTING_ROOM_IMAGE_URL     = "http://h5.m.taobao.com/taopai/fitting_room_image.html";
    String PUZZLE_IMAGE_URL           = "http://h5.m.taobao.com/taopai/puzzle_image.html";
    String IMAGE_SHOWTIME             = "http://h5.m.taobao.com/taopai/image_showtime.html";
    String IMAGE_AI_CATEGORY          = "http://h5.m.taobao.com/taopai/image_ai_category.html";
    String IMAGE_FIGHTING_NEW         = "http://h5.m.taobao.com/taopai/image_fighting.html";
    /**
     * Java rejects an interface field initializer that names a later field by simple name, so a
     * new alias must be declared after its target.
     */
    String SELECT_COVER_PAGE_URL      = SHARE_VIDEO_COVER_PAGE_URL;
    String MUSIC_DETAIL_PAGE_URL      = MUSIC_DETAIL_URL;
    String MUSIC_CATEGORY_PAGE_URL    = OTHER_MUSIC_PAGE_URL;
    String MERGE_PAGE_URL             = MERGE_VIDEO_PAGE_URL;
    String VIDEO_PICKER_PAGE          = PICK_VIDEO_PAGE_URL;
    String VIDEO_EDIT_PAGE            = EDIT_PAGE_URL;
    String IMAGE_PICKER_PAGE          = IMAGE_GALLERY_PAGE_URL;
    /**
     * A two-step alias: IMAGE_EDIT_PAGE takes IMAGE_MULTIPLE_EDIT_URL, which itself takes
     * IMAGE_EDIT_PAGE_URL.
     */
    String IMAGE_EDIT_PAGE            = IMAGE_MULTIPLE_EDIT_URL;

    /**
     * The image edit page a picker or crop page goes on to; every scene uses the multiple edit page.
     */
    static String getImageEditUrl(String bizScene, android.content.Context context) {
        return IMAGE_MULTIPLE_EDIT_URL;
    }

    /**
     * Returns the one image preview address for any scene; neither argument is read, so either may
     * be null.
     */
    static String getImagePreviewUrl(String bizScene, android.content.Context context) {
        return IMAGE_PREVIEW_PAGE_URL;
    }
}
