package com.taobao.android.pissarro;

/**
 * String resource IDs are resolved through getString or getText against the current locale. Every
 * locale file has to define the same names, or lookups fall back to the default values.
 */
public final class R$string {
    public static final int abc_action_bar_home_description = 2131755016;
    public static final int abc_action_bar_up_description = 2131755019;
    public static final int abc_action_menu_overflow_description = 2131755020;
    public static final int abc_action_mode_done = 2131755021;
    public static final int abc_activity_chooser_view_see_all = 2131755022;
    public static final int abc_activitychooserview_choose_application = 2131755023;
    public static final int abc_capital_off = 2131755024;
    public static final int abc_capital_on = 2131755025;
    /**
     * The abc_font_family_ strings hold font family names for text appearances, not user-visible
     * text. Translating them would change fonts instead of labels.
     */
    public static final int abc_font_family_body_1_material = 2131755026;
    public static final int abc_font_family_body_2_material = 2131755027;
    public static final int abc_font_family_button_material = 2131755028;
    public static final int abc_font_family_caption_material = 2131755029;
    public static final int abc_font_family_display_1_material = 2131755030;
    public static final int abc_font_family_display_2_material = 2131755031;
    public static final int abc_font_family_display_3_material = 2131755032;
    public static final int abc_font_family_display_4_material = 2131755033;
    public static final int abc_font_family_headline_material = 2131755034;
    public static final int abc_font_family_menu_material = 2131755035;
    public static final int abc_font_family_subhead_material = 2131755036;
    public static final int abc_font_family_title_material = 2131755037;
    public static final int abc_search_hint = 2131755038;
    public static final int abc_searchview_description_clear = 2131755039;
    public static final int abc_searchview_description_query = 2131755040;
    public static final int abc_searchview_description_search = 2131755041;
    public static final int abc_searchview_description_submit = 2131755042;
    public static final int abc_searchview_description_voice = 2131755043;
    public static final int abc_shareactionprovider_share_with = 2131755044;
    public static final int abc_shareactionprovider_share_with_application = 2131755045;
    public static final int abc_toolbar_collapse_description = 2131755046;
    /**
     * appbar_scrolling_view_behavior and bottom_sheet_behavior hold class names. A layout that
     * uses them as a behavior attribute gets that class loaded reflectively, so their values must
     * stay valid class names.
     */
    public static final int appbar_scrolling_view_behavior = 2131755318;
    public static final int aspect_ratio = 2131755363;
    public static final int bottom_sheet_behavior = 2131755380;
    public static final int camera_permission_confirmation = 2131755385;
    public static final int camera_permission_not_granted = 2131755386;
    /**
     * character_counter_pattern is a format string that takes arguments. Each translation must
     * keep the same placeholders, or String.format throws at run time.
     */
    public static final int character_counter_pattern = 2131755389;
    public static final int flash_auto = 2131755659;
    public static final int flash_off = 2131755660;
    public static final int flash_on = 2131755661;
    public static final int password_toggle_content_description = 2131756017;
    /**
     * The path_password_ strings hold vector path data for the password toggle icon. They are not
     * text, and changing them changes the drawn shape.
     */
    public static final int path_password_eye = 2131756018;
    public static final int path_password_eye_mask_strike_through = 2131756019;
    public static final int path_password_eye_mask_visible = 2131756020;
    public static final int path_password_strike_through = 2131756021;
    public static final int picture_taken = 2131756060;
    /**
     * The piossrro_ prefix differs from pissarro_. Code refers to these fields by this exact
     * spelling, so correcting it here means updating every reference and the resource name
     * together.
     */
    public static final int piossrro_posture_error = 2131756061;
    public static final int piossrro_posture_init_error = 2131756062;
    public static final int pissarro_album = 2131756063;
    public static final int pissarro_album_rational_str = 2131756064;
    public static final int pissarro_album_total = 2131756065;
    public static final int pissarro_all_photos = 2131756066;
    public static final int pissarro_anew = 2131756067;
    public static final int pissarro_camera_error = 2131756068;
    public static final int pissarro_camera_permission_denied = 2131756069;
    public static final int pissarro_camera_rational_str = 2131756070;
    /**
     * This string is a shared element transition name. Both sides of the transition must use the
     * same value, or the animation silently falls back to the default.
     */
    public static final int pissarro_camera_shared_transition_name = 2131756071;
    public static final int pissarro_cancel = 2131756072;
    public static final int pissarro_clip = 2131756073;
    public static final int pissarro_continue = 2131756074;
    /**
     * The _with_number, _number, _total and _maximum_ strings take a count as a format argument.
     * Translations must keep the placeholder type matching the argument passed in.
     */
    public static final int pissarro_continue_with_number = 2131756075;
    public static final int pissarro_edit = 2131756076;
    public static final int pissarro_edit_photo = 2131756077;
    public static final int pissarro_ensure = 2131756078;
    public static final int pissarro_ensure_number = 2131756079;
    public static final int pissarro_filter = 2131756080;
    public static final int pissarro_gallery = 2131756081;
    /**
     * The pissarro_icon_ strings are probably glyph codes for an icon font rather than words.
     * Translating them would show the wrong icons.
     */
    public static final int pissarro_icon_camera_rotate = 2131756082;
    public static final int pissarro_icon_check = 2131756083;
    public static final int pissarro_icon_close = 2131756084;
    public static final int pissarro_icon_light = 2131756085;
    public static final int pissarro_icon_light_auto = 2131756086;
    public static final int pissarro_icon_light_forbid = 2131756087;
    public static final int pissarro_icon_right = 2131756088;
    public static final int pissarro_icon_unfold = 2131756089;
    public static final int pissarro_maximum_pic = 2131756090;
    public static final int pissarro_maximum_sticker = 2131756091;
    public static final int pissarro_mosaic = 2131756092;
    public static final int pissarro_original = 2131756093;
    public static final int pissarro_pen = 2131756094;
    public static final int pissarro_permission_dialog_ok = 2131756095;
    public static final int pissarro_preview = 2131756096;
    public static final int pissarro_sticker = 2131756097;
    public static final int pissarro_take_photo = 2131756098;
    public static final int pissarro_use_photo = 2131756099;
    public static final int search_menu_title = 2131756226;
    public static final int status_bar_notification_info_overflow = 2131756292;
    public static final int switch_camera = 2131756299;
    public static final int switch_flash = 2131756304;
}
