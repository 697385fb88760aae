package com.taobao.android.pissarro;

/**
 * Each constant is an Android resource ID for a layout, passed to calls such as
 * LayoutInflater.inflate or Activity.setContentView. The values have to match the resource table
 * packaged with the app. An edited or swapped value makes inflation load a different layout or
 * throw Resources.NotFoundException at run time, and nothing catches this at build time.
 */
public final class R$layout {
    public static final int abc_action_bar_title_item = 2131492864;
    public static final int abc_action_bar_up_container = 2131492865;
    public static final int abc_action_menu_item_layout = 2131492867;
    public static final int abc_action_menu_layout = 2131492868;
    public static final int abc_action_mode_bar = 2131492869;
    public static final int abc_action_mode_close_item_material = 2131492870;
    public static final int abc_activity_chooser_view = 2131492871;
    public static final int abc_activity_chooser_view_list_item = 2131492872;
    public static final int abc_alert_dialog_button_bar_material = 2131492873;
    public static final int abc_alert_dialog_material = 2131492874;
    public static final int abc_alert_dialog_title_material = 2131492875;
    public static final int abc_dialog_title_material = 2131492876;
    public static final int abc_expanded_menu_layout = 2131492877;
    public static final int abc_list_menu_item_checkbox = 2131492878;
    public static final int abc_list_menu_item_icon = 2131492879;
    public static final int abc_list_menu_item_layout = 2131492880;
    public static final int abc_list_menu_item_radio = 2131492881;
    public static final int abc_popup_menu_header_item_layout = 2131492882;
    public static final int abc_popup_menu_item_layout = 2131492883;
    public static final int abc_screen_content_include = 2131492884;
    public static final int abc_screen_simple = 2131492885;
    public static final int abc_screen_simple_overlay_action_mode = 2131492886;
    public static final int abc_screen_toolbar = 2131492887;
    public static final int abc_search_dropdown_item_icons_2line = 2131492888;
    public static final int abc_search_view = 2131492889;
    public static final int abc_select_dialog_material = 2131492890;
    /**
     * The design_ layouts are the ones inflated by the design support widgets (bottom navigation,
     * snackbar, tabs, navigation menu, password toggle). They are listed here so the same IDs can
     * be referenced from this package. Renaming or removing one breaks those widgets, not just
     * this class.
     */
    public static final int design_bottom_navigation_item = 2131493064;
    public static final int design_bottom_sheet_dialog = 2131493065;
    public static final int design_layout_snackbar = 2131493066;
    public static final int design_layout_snackbar_include = 2131493067;
    public static final int design_layout_tab_icon = 2131493068;
    public static final int design_layout_tab_text = 2131493069;
    public static final int design_menu_item_action_area = 2131493070;
    public static final int design_navigation_item = 2131493071;
    public static final int design_navigation_item_header = 2131493072;
    public static final int design_navigation_item_separator = 2131493073;
    public static final int design_navigation_item_subheader = 2131493074;
    public static final int design_navigation_menu = 2131493075;
    public static final int design_navigation_menu_item = 2131493076;
    public static final int design_text_input_password_icon = 2131493077;
    /**
     * The notification_ templates are used when building notifications with the support library.
     * Their IDs must stay aligned with the ones that library looks up.
     */
    public static final int notification_action = 2131493322;
    public static final int notification_action_tombstone = 2131493323;
    public static final int notification_media_action = 2131493324;
    public static final int notification_media_cancel_action = 2131493325;
    public static final int notification_template_big_media = 2131493326;
    public static final int notification_template_big_media_custom = 2131493327;
    public static final int notification_template_big_media_narrow = 2131493328;
    public static final int notification_template_big_media_narrow_custom = 2131493329;
    public static final int notification_template_custom_big = 2131493330;
    public static final int notification_template_icon_group = 2131493331;
    public static final int notification_template_lines_media = 2131493332;
    public static final int notification_template_media = 2131493333;
    public static final int notification_template_media_custom = 2131493334;
    public static final int notification_template_part_chronometer = 2131493335;
    public static final int notification_template_part_time = 2131493336;
    /**
     * From here the entries are this module's own screens, fragments and list items. A layout file
     * renamed under res/layout needs the matching field renamed, or every inflate call that uses
     * the old name stops compiling.
     */
    public static final int pissarro_activity_main = 2131493363;
    public static final int pissarro_album_activity = 2131493364;
    public static final int pissarro_album_fragment = 2131493365;
    public static final int pissarro_album_item = 2131493366;
    public static final int pissarro_album_popup_window = 2131493367;
    public static final int pissarro_album_preview_bottom = 2131493368;
    public static final int pissarro_atlas_fragment = 2131493369;
    public static final int pissarro_bottom_adsorb_fragment = 2131493370;
    public static final int pissarro_bottom_color_fragment = 2131493371;
    public static final int pissarro_bottom_edit_panel = 2131493372;
    public static final int pissarro_bottom_filter_fragment = 2131493373;
    public static final int pissarro_bottom_filter_item = 2131493374;
    public static final int pissarro_bottom_fold_layout = 2131493375;
    public static final int pissarro_bottom_item = 2131493376;
    public static final int pissarro_bottom_mosaic_fragment = 2131493377;
    public static final int pissarro_bottom_multiple_bar = 2131493378;
    public static final int pissarro_bottom_paster_fragment = 2131493379;
    public static final int pissarro_bottom_sticker_fragment = 2131493380;
    public static final int pissarro_bottom_sticker_group_item = 2131493381;
    public static final int pissarro_bottom_sticker_item = 2131493382;
    /**
     * The camera layouts are only useful together with the camera permission strings in R$string.
     * A screen inflated from them should check that permission first.
     */
    public static final int pissarro_camera_bottom_fragment = 2131493383;
    public static final int pissarro_camera_countdown = 2131493384;
    public static final int pissarro_camera_fragment = 2131493385;
    public static final int pissarro_camera_mask_layer = 2131493386;
    public static final int pissarro_camera_pose_fragment = 2131493387;
    public static final int pissarro_camera_preview_activity = 2131493388;
    public static final int pissarro_camera_toolbar = 2131493389;
    public static final int pissarro_choice_dialog = 2131493390;
    public static final int pissarro_color_selector = 2131493391;
    public static final int pissarro_crop_view = 2131493392;
    public static final int pissarro_image_clip_activity = 2131493393;
    public static final int pissarro_image_clip_fragment = 2131493394;
    public static final int pissarro_image_effects_bottombar = 2131493395;
    public static final int pissarro_image_effects_fragment = 2131493396;
    public static final int pissarro_image_gallery_bottom = 2131493397;
    public static final int pissarro_image_gallery_fragment = 2131493398;
    public static final int pissarro_image_gallery_item = 2131493399;
    public static final int pissarro_image_grid_fragment = 2131493400;
    public static final int pissarro_image_preview_fragment = 2131493401;
    public static final int pissarro_mixture_activity = 2131493402;
    public static final int pissarro_multiple_edit_bottom_bar = 2131493403;
    public static final int pissarro_multiple_edit_fragment = 2131493404;
    public static final int pissarro_multiple_edit_item = 2131493405;
    public static final int pissarro_paster_grid = 2131493406;
    public static final int pissarro_posture_item = 2131493407;
    public static final int pissarro_progress_dialog = 2131493408;
    public static final int pissarro_size_selector = 2131493409;
    public static final int pissarro_texture_view = 2131493410;
    /**
     * The select_dialog_ layouts supply the list rows for AlertDialog single-choice and
     * multi-choice lists.
     */
    public static final int select_dialog_item_material = 2131493476;
    public static final int select_dialog_multichoice_material = 2131493477;
    public static final int select_dialog_singlechoice_material = 2131493478;
    public static final int support_simple_spinner_dropdown_item = 2131493512;
}
