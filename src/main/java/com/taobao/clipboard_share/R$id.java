package com.taobao.clipboard_share;

/**
 * View IDs for the clipboard_share package, one int per android:id name used in its layouts. Each
 * field is a static final int set from a constant, so Java inlines the value into every class that
 * reads it. A class compiled against an older value keeps that older value until it is rebuilt.
 * Every value must also match the resource table packaged with the app, or lookups by this ID will
 * not find the view.
 */
public final class R$id {
    /**
     * ALT is 2131361792 and CTRL is 2131361794, so the values are not contiguous even between
     * neighbouring names. A field name only identifies a view once a layout that declares the same
     * id has been inflated. findViewById returns null when the current hierarchy has no view with
     * that ID.
     */
    public static final int ALT = 2131361792;
    public static final int CTRL = 2131361794;
    public static final int FUNCTION = 2131361804;
    public static final int META = 2131361811;
    public static final int SHIFT = 2131361816;
    public static final int SYM = 2131361817;
    public static final int action0 = 2131361912;
    public static final int action_bar = 2131361913;
    public static final int action_bar_activity_content = 2131361914;
    public static final int action_bar_container = 2131361915;
    public static final int action_bar_root = 2131361916;
    public static final int action_bar_spinner = 2131361917;
    public static final int action_bar_subtitle = 2131361918;
    public static final int action_bar_title = 2131361919;
    public static final int action_container = 2131361922;
    public static final int action_context_bar = 2131361923;
    public static final int action_divider = 2131361924;
    public static final int action_image = 2131361925;
    public static final int action_menu_divider = 2131361927;
    public static final int action_menu_presenter = 2131361928;
    public static final int action_mode_bar = 2131361929;
    public static final int action_mode_bar_stub = 2131361930;
    public static final int action_mode_close_button = 2131361931;
    public static final int action_text = 2131361939;
    public static final int actions = 2131361940;
    public static final int activity_chooser_view_content = 2131361942;
    public static final int add = 2131361956;
    public static final int alertTitle = 2131361971;
    public static final int alphaOverlay = 2131362127;
    public static final int always = 2131362132;
    /**
     * This is the view ID named app_name. It is a separate int from any string or other resource
     * that shares the name, so an R.string or R.layout value cannot stand in for it.
     */
    public static final int app_name = 2131362142;
    public static final int arrow = 2131362154;
    public static final int async = 2131362155;
    public static final int beginning = 2131362187;
    public static final int blocking = 2131362194;
    public static final int bottom = 2131362199;
    public static final int bottom_frame = 2131362209;
    public static final int bottom_layout = 2131362213;
    public static final int btn_changename = 2131362244;
    public static final int buttonPanel = 2131362293;
    public static final int button_contacts_done = 2131362297;
    public static final int button_contacts_submit = 2131362298;
    public static final int cancel_action = 2131362338;
    /**
     * The field name must match the id spelled in the layout XML exactly. Renaming only one side
     * breaks the link, so keep cancle_weixin as it stands.
     */
    public static final int cancle_weixin = 2131362341;
    public static final int card_view = 2131362343;
    /**
     * The same holds for center and the other layout-style names. They name IDs and carry no
     * layout meaning in Java code.
     */
    public static final int center = 2131362349;
    public static final int center_horizontal = 2131362354;
    public static final int center_vertical = 2131362358;
    public static final int checkbox = 2131362391;
    public static final int chronometer = 2131362392;
    public static final int clip_horizontal = 2131362403;
    public static final int clip_tpd_loading_view1 = 2131362406;
    public static final int clip_vertical = 2131362407;
    public static final int collapseActionView = 2131362418;
    public static final int contact_detail = 2131362430;
    public static final int contacts_frame_flipper = 2131362435;
    public static final int contacts_share_anti_hijack_go_on = 2131362437;
    public static final int contacts_share_anti_hijack_image = 2131362438;
    public static final int contacts_share_anti_hijack_item_name = 2131362439;
    public static final int contacts_share_anti_hijack_report = 2131362440;
    public static final int contacts_share_anti_hijack_title_layout = 2131362441;
    public static final int contacts_share_anti_hijack_title_view = 2131362442;
    public static final int contacts_share_finish_message = 2131362443;
    public static final int contacts_share_finish_negative = 2131362444;
    public static final int contacts_share_finish_positive = 2131362445;
    /**
     * This field sits after the contacts_share_ fields by name but comes before them by value.
     * contactsListView is 2131362434, while contacts_share_anti_hijack_go_on is 2131362437.
     */
    public static final int contactsListView = 2131362434;
    public static final int contentPanel = 2131362451;
    public static final int custom = 2131362506;
    public static final int customPanel = 2131362508;
    public static final int decor_content_parent = 2131362534;
    public static final int default_activity_button = 2131362535;
    public static final int design_bottom_sheet = 2131362548;
    public static final int design_menu_item_action_area = 2131362549;
    public static final int design_menu_item_action_area_stub = 2131362550;
    public static final int design_menu_item_text = 2131362551;
    public static final int design_navigation_view = 2131362552;
    public static final int dialog_content_list = 2131362564;
    public static final int disableHome = 2131362584;
    public static final int divider = 2131362587;
    public static final int edit_query = 2131362637;
    public static final int end = 2131362659;
    public static final int end_padder = 2131362661;
    public static final int enterAlways = 2131362665;
    public static final int enterAlwaysCollapsed = 2131362666;
    public static final int error_view = 2131362671;
    public static final int exitUntilCollapsed = 2131362681;
    public static final int expand_activities_button = 2131362701;
    public static final int expanded_menu = 2131362705;
    /**
     * fill, fill_horizontal and fill_vertical are view IDs like every other field here. The ints
     * are not gravity or layout flag values, so they cannot be combined with bitwise OR.
     */
    public static final int fill = 2131362722;
    public static final int fill_horizontal = 2131362724;
    public static final int fill_vertical = 2131362725;
    public static final int finish = 2131362735;
    /**
     * These four tags run consecutively in value, from 2131362736 for 11 up to 2131362739 for 21.
     * The number after 13 is 21, not 14, so code cannot derive a value from the digits in the
     * name.
     */
    public static final int finish_taoTag11 = 2131362736;
    public static final int finish_taoTag12 = 2131362737;
    public static final int finish_taoTag13 = 2131362738;
    public static final int finish_taoTag21 = 2131362739;
    public static final int fixed = 2131362742;
    public static final int fl_avatar_container = 2131362743;
    public static final int fl_save_auto = 2131362760;
    public static final int fl_save_img = 2131362761;
    public static final int forever = 2131362782;
    public static final int friendIcon = 2131362833;
    public static final int friendText = 2131362834;
    public static final int friend_image = 2131362835;
    /**
     * The six image IDs are consecutive values. 11 is 2131362836, 12 is 2131362837 and 13 is
     * 2131362838, then 21 follows straight on at 2131362839 and 23 ends at 2131362841. Any loop
     * over this group has to step by one per view in that name order. It cannot index by the
     * two-digit suffix.
     */
    public static final int friend_image11 = 2131362836;
    public static final int friend_image12 = 2131362837;
    public static final int friend_image13 = 2131362838;
    public static final int friend_image21 = 2131362839;
    public static final int friend_image22 = 2131362840;
    public static final int friend_image23 = 2131362841;
    public static final int go_weixin = 2131362848;
    public static final int goonshare = 2131362876;
    public static final int gotoSettings = 2131362877;
    public static final int home = 2131362936;
    public static final int homeAsUp = 2131362937;
    public static final int horizontal = 2131362947;
    public static final int icon = 2131362955;
    public static final int icon_group = 2131362960;
    public static final int ifRoom = 2131362969;
    public static final int image = 2131362970;
    public static final int image_choice = 2131362975;
    public static final int img = 2131362999;
    public static final int img_desc = 2131363010;
    public static final int img_desc_layout = 2131363011;
    public static final int indicator = 2131363050;
    public static final int info = 2131363052;
    public static final int input_contacts_content = 2131363055;
    public static final int input_contacts_name = 2131363056;
    public static final int italic = 2131363064;
    public static final int item_touch_helper_previous_elevation = 2131363075;
    public static final int iv_contacts_logo = 2131363087;
    public static final int iv_header = 2131363097;
    public static final int iv_report = 2131363110;
    public static final int iv_share_tip = 2131363116;
    public static final int left = 2131363152;
    public static final int line1 = 2131363176;
    /**
     * line11 to line13 are 2131363177 to 2131363179, and line2 at 2131363180 sits between line13
     * and line21 at 2131363181. A run from line11 to line21 therefore also includes line2.
     */
    public static final int line11 = 2131363177;
    public static final int line12 = 2131363178;
    public static final int line13 = 2131363179;
    public static final int line2 = 2131363180;
    public static final int line21 = 2131363181;
    public static final int line3 = 2131363182;
    public static final int listMode = 2131363190;
    public static final int list_item = 2131363192;
    public static final int ll_animation_bar = 2131363205;
    public static final int ll_contacts_float = 2131363214;
    public static final int ll_contacts_header = 2131363215;
    public static final int ll_image = 2131363222;
    public static final int ll_logos = 2131363225;
    public static final int ll_name_row = 2131363226;
    public static final int ll_no_permission = 2131363228;
    public static final int ll_report = 2131363238;
    public static final int ll_send_layout = 2131363240;
    public static final int ll_share_bottom = 2131363241;
    public static final int ll_share_name_edit = 2131363244;
    public static final int ll_share_panel_bottom = 2131363245;
    public static final int mask_layout = 2131363307;
    public static final int mask_view_load_err = 2131363309;
    public static final int mask_view_loading = 2131363310;
    public static final int mask_view_no_data_error_tips = 2131363311;
    public static final int mask_view_no_data_progressbar = 2131363312;
    public static final int mask_view_progressbar = 2131363313;
    public static final int mask_view_refresh = 2131363314;
    public static final int media_actions = 2131363318;
    public static final int message = 2131363335;
    public static final int middle = 2131363344;
    public static final int mini = 2131363346;
    public static final int msg_dialog_item_content = 2131363404;
    public static final int msg_dialog_item_divider = 2131363405;
    public static final int msg_dialog_title = 2131363406;
    public static final int msgname = 2131363467;
    public static final int msgtitle = 2131363468;
    public static final int multiply = 2131363476;
    public static final int name = 2131363496;
    public static final int navigation_header_container = 2131363502;
    public static final int never = 2131363519;
    public static final int no_message = 2131363526;
    public static final int no_permission = 2131363528;
    public static final int none = 2131363529;
    public static final int normal = 2131363530;
    public static final int notification_background = 2131363534;
    public static final int notification_main_column = 2131363537;
    public static final int notification_main_column_container = 2131363538;
    public static final int number = 2131363545;
    public static final int online_banner_desp = 2131363607;
    public static final int online_banner_icon = 2131363608;
    public static final int online_banner_name = 2131363609;
    public static final int page_num = 2131363646;
    public static final int parallax = 2131363650;
    public static final int parentPanel = 2131363652;
    public static final int pin = 2131363690;
    public static final int prefix = 2131363734;
    public static final int progress = 2131363744;
    public static final int progressLayout = 2131363746;
    public static final int progress_circular = 2131363749;
    public static final int progress_horizontal = 2131363753;
    public static final int progressbar = 2131363757;
    /**
     * push_layout11 and push_layout21 are adjacent values, 2131363768 and 2131363769, even though
     * no 12 or 13 appears between them.
     */
    public static final int push_layout11 = 2131363768;
    public static final int push_layout21 = 2131363769;
    public static final int qrcode_logo = 2131363785;
    public static final int radio = 2131363787;
    public static final int right = 2131363863;
    public static final int rightAlphaList = 2131363864;
    public static final int right_icon = 2131363874;
    public static final int right_side = 2131363877;
    public static final int rl_err = 2131363885;
    public static final int rl_keyboard_mask = 2131363891;
    public static final int rl_loading = 2131363892;
    public static final int rl_share_name_nor = 2131363896;
    public static final int rl_trigger_up = 2131363900;
    public static final int root = 2131363902;
    public static final int roundRectShape = 2131363907;
    public static final int roundShape = 2131363908;
    public static final int screen = 2131363973;
    public static final int scroll = 2131363974;
    public static final int scrollIndicatorDown = 2131363975;
    public static final int scrollIndicatorUp = 2131363976;
    public static final int scrollView = 2131363977;
    public static final int scrollable = 2131363979;
    public static final int searchText = 2131363980;
    /**
     * searchText_fake is a separate ID from searchText, 2131363981 against 2131363980. A lookup
     * with one never returns the view declared with the other.
     */
    public static final int searchText_fake = 2131363981;
    public static final int search_area = 2131363982;
    public static final int search_badge = 2131363983;
    public static final int search_bar = 2131363984;
    public static final int search_button = 2131363985;
    public static final int search_close_btn = 2131363986;
    public static final int search_edit_frame = 2131363987;
    public static final int search_go_btn = 2131363989;
    public static final int search_line = 2131363993;
    public static final int search_mag_icon = 2131363994;
    public static final int search_plate = 2131363995;
    public static final int search_src_text = 2131363996;
    public static final int search_voice_btn = 2131363998;
    public static final int selectIcon = 2131364015;
    public static final int select_dialog_listview = 2131364017;
    /**
     * select_name11 to select_name21 are 2131364020 to 2131364023. This matches the 11, 12, 13, 21
     * pattern of the finish_taoTag and friend_image groups, but it covers a different range of
     * values.
     */
    public static final int select_name11 = 2131364020;
    public static final int select_name12 = 2131364021;
    public static final int select_name13 = 2131364022;
    public static final int select_name21 = 2131364023;
    /**
     * Keep this spelling as it stands. seperateAlpha and seperateLine are the names the layouts
     * declare.
     */
    public static final int seperateAlpha = 2131364029;
    public static final int seperateLine = 2131364031;
    public static final int shareBySMS = 2131364045;
    public static final int shareContacts = 2131364046;
    public static final int shareView = 2131364047;
    public static final int share_activity_cannel = 2131364048;
    public static final int share_activity_channel_layout = 2131364049;
    public static final int share_activity_qq = 2131364050;
    public static final int share_activity_save_img = 2131364051;
    public static final int share_activity_weixin = 2131364052;
    public static final int share_biz_logo = 2131364053;
    public static final int share_bottom_iv = 2131364054;
    public static final int share_bottom_layout = 2131364055;
    public static final int share_copy_close = 2131364063;
    public static final int share_copy_icon_font = 2131364064;
    public static final int share_copy_image = 2131364065;
    public static final int share_copy_right_layout = 2131364066;
    public static final int share_copy_text = 2131364067;
    public static final int share_detail_desc_layout = 2131364068;
    public static final int share_detail_image = 2131364069;
    public static final int share_detail_info = 2131364070;
    public static final int share_detail_price = 2131364071;
    public static final int share_detail_price_layout = 2131364072;
    public static final int share_detail_price_unit = 2131364073;
    public static final int share_detail_title = 2131364074;
    /**
     * The name is spelled grodpup here. It must stay identical to the id in the layout or the view
     * will not be found.
     */
    public static final int share_grodpup_info_layout = 2131364080;
    public static final int share_group_desc = 2131364081;
    public static final int share_group_flag = 2131364082;
    public static final int share_group_head = 2131364083;
    public static final int share_group_heads_layout = 2131364084;
    public static final int share_group_icon = 2131364085;
    public static final int share_group_image = 2131364086;
    public static final int share_group_inviter = 2131364087;
    public static final int share_group_name = 2131364088;
    public static final int share_live_image = 2131364089;
    public static final int share_live_layout = 2131364090;
    public static final int share_live_media_layout = 2131364091;
    public static final int share_live_media_logo = 2131364092;
    public static final int share_live_media_name = 2131364093;
    public static final int share_live_mengcen = 2131364094;
    public static final int share_live_people = 2131364095;
    public static final int share_live_state = 2131364096;
    public static final int share_live_title = 2131364097;
    public static final int share_ll_guide = 2131364098;
    public static final int share_new_menu_container = 2131364106;
    public static final int share_new_menu_container_layout = 2131364107;
    public static final int share_new_menu_guide = 2131364108;
    public static final int share_new_menu_guide_img_view = 2131364109;
    public static final int share_new_menu_guide_img_view_new = 2131364110;
    public static final int share_qrcode = 2131364112;
    public static final int share_save_img_finish = 2131364113;
    public static final int share_save_img_progressbar = 2131364114;
    public static final int share_save_img_state_layout = 2131364115;
    public static final int share_save_img_tips_view = 2131364116;
    public static final int share_send_placeholder = 2131364118;
    public static final int share_shop_grade = 2131364119;
    /**
     * share_shop_item1 to share_shop_item3 are consecutive values, 2131364120 to 2131364122.
     * share_shop_items, the container name, follows right after them at 2131364123.
     */
    public static final int share_shop_item1 = 2131364120;
    public static final int share_shop_item2 = 2131364121;
    public static final int share_shop_item3 = 2131364122;
    public static final int share_shop_items = 2131364123;
    public static final int share_shop_logo = 2131364124;
    public static final int share_shop_tag1 = 2131364125;
    public static final int share_shop_tag2 = 2131364126;
    public static final int share_shop_title = 2131364127;
    public static final int share_str_auto_save = 2131364128;
    public static final int share_str_qr_tips = 2131364129;
    public static final int share_taopassword_cancel = 2131364130;
    public static final int share_taopassword_go = 2131364131;
    public static final int share_template_merge_layout = 2131364132;
    public static final int share_week_container = 2131364139;
    public static final int share_weex_root = 2131364140;
    public static final int sharesend_control = 2131364141;
    public static final int shortcut = 2131364147;
    public static final int showCustom = 2131364148;
    public static final int showHome = 2131364149;
    public static final int showTitle = 2131364150;
    public static final int sms_progress = 2131364165;
    public static final int snackbar_action = 2131364166;
    public static final int snackbar_text = 2131364167;
    public static final int snap = 2131364168;
    public static final int snapshot_bottom_head = 2131364171;
    public static final int snapshot_cancel = 2131364172;
    public static final int snapshot_close = 2131364173;
    public static final int snapshot_dialog_text = 2131364177;
    public static final int snapshot_image = 2131364178;
    public static final int snapshot_main_layout = 2131364180;
    public static final int snapshot_ok = 2131364181;
    public static final int snapshot_qrcode = 2131364183;
    public static final int snapshot_success_text = 2131364188;
    public static final int snapshot_tao_icon = 2131364189;
    public static final int snapshot_target_native = 2131364190;
    /**
     * snapshot_target_seperate keeps the same spelling as its layout id.
     */
    public static final int snapshot_target_seperate = 2131364191;
    public static final int snapshot_title = 2131364192;
    public static final int snapshot_title_shop = 2131364193;
    public static final int spacer = 2131364224;
    public static final int split_action_bar = 2131364225;
    public static final int src_atop = 2131364230;
    public static final int src_in = 2131364231;
    public static final int src_over = 2131364232;
    public static final int start = 2131364234;
    public static final int status_bar_latest_event_content = 2131364238;
    public static final int submit_area = 2131364253;
    public static final int subtitle = 2131364254;
    public static final int suffix = 2131364255;
    public static final int super_user_container = 2131364259;
    public static final int super_user_logo = 2131364260;
    public static final int sv_logos = 2131364266;
    public static final int tabMode = 2131364277;
    public static final int tao_friend_flag = 2131364297;
    public static final int tao_password_action = 2131364298;
    public static final int tao_password_cancel = 2131364299;
    public static final int tao_password_tip = 2131364300;
    public static final int taofriend_name = 2131364302;
    public static final int taopassword_alert_layout = 2131364377;
    public static final int taopassword_alert_title = 2131364378;
    public static final int taopassword_fail_text = 2131364379;
    public static final int target_item_iconfont = 2131364380;
    public static final int target_item_image = 2131364381;
    public static final int target_item_mark_tv = 2131364382;
    public static final int target_item_mask = 2131364383;
    public static final int target_item_title = 2131364384;
    public static final int text = 2131364407;
    public static final int text2 = 2131364409;
    public static final int text_contacts_title = 2131364419;
    /**
     * This field is listed after text_contacts_title but has a smaller value, 2131364410 against
     * 2131364419. The file is ordered by name with mixed case, not by value.
     */
    public static final int textSpacerNoButtons = 2131364410;
    public static final int time = 2131364438;
    /**
     * tif_convenient is 2131364436 and tif_trigger_down is 2131364437. Both are lower than time at
     * 2131364438, which is listed just before them.
     */
    public static final int tif_convenient = 2131364436;
    public static final int tif_trigger_down = 2131364437;
    public static final int title = 2131364443;
    public static final int titleDividerNoCustom = 2131364445;
    public static final int title_bar = 2131364447;
    public static final int title_template = 2131364455;
    public static final int top = 2131364493;
    public static final int topPanel = 2131364495;
    public static final int top_frame = 2131364497;
    public static final int touch_outside = 2131364512;
    public static final int tpd_common = 2131364584;
    public static final int tpd_common_action = 2131364585;
    public static final int tpd_common_area_ownerInfo = 2131364586;
    public static final int tpd_common_close = 2131364587;
    public static final int tpd_common_container = 2131364588;
    public static final int tpd_common_img = 2131364589;
    public static final int tpd_common_img_default = 2131364590;
    public static final int tpd_common_loading = 2131364591;
    public static final int tpd_common_text = 2131364592;
    public static final int tpd_common_top_area = 2131364593;
    public static final int tpd_error_action = 2131364594;
    public static final int tpd_error_description = 2131364595;
    public static final int tpd_error_icon = 2131364596;
    public static final int tpd_item_action = 2131364597;
    public static final int tpd_item_content = 2131364598;
    public static final int tpd_item_img = 2131364599;
    public static final int tpd_item_img_default = 2131364600;
    public static final int tpd_item_price = 2131364601;
    public static final int tpd_item_tag_image = 2131364602;
    public static final int tpd_item_top_area = 2131364603;
    public static final int tpd_shop_action = 2131364604;
    public static final int tpd_shop_grade = 2131364605;
    public static final int tpd_shop_logo = 2131364606;
    public static final int tpd_shop_name = 2131364607;
    public static final int tpd_shop_sign = 2131364608;
    public static final int tpd_shop_sign_default = 2131364609;
    public static final int tpd_shop_top_area = 2131364610;
    public static final int tpd_view_anti_hijack = 2131364611;
    public static final int tpd_view_common = 2131364612;
    public static final int tpd_view_error = 2131364613;
    public static final int tpd_view_item = 2131364614;
    public static final int tpd_view_shop = 2131364615;
    public static final int tpd_view_weex = 2131364616;
    public static final int tpd_weex_view = 2131364617;
    /**
     * tv_canle keeps the spelling used in the layout. The confirm button next to it is tv_confirm.
     */
    public static final int tv_canle = 2131364746;
    public static final int tv_confirm = 2131364764;
    public static final int tv_contacts_nick = 2131364765;
    /**
     * The four convenient text views are consecutive, 2131364768 to 2131364771. For
     * tv_convenient_N, the value is 2131364767 + N, so tv_convenient_3 is 2131364770. This holds
     * only for N from 1 to 4.
     */
    public static final int tv_convenient_1 = 2131364768;
    public static final int tv_convenient_2 = 2131364769;
    public static final int tv_convenient_3 = 2131364770;
    public static final int tv_convenient_4 = 2131364771;
    public static final int tv_desc_title = 2131364777;
    public static final int tv_save_auto = 2131364832;
    public static final int tv_save_img = 2131364833;
    public static final int tv_sendname = 2131364840;
    public static final int uik_circularProgress = 2131364913;
    public static final int uik_contacts_back = 2131364914;
    /**
     * uik_errorButtonNag and uik_errorButtonPos are adjacent, 2131364915 and 2131364916. Keep the
     * Nag spelling used by the layout.
     */
    public static final int uik_errorButtonNag = 2131364915;
    public static final int uik_errorButtonPos = 2131364916;
    public static final int uik_item_pic = 2131364921;
    public static final int uik_item_title = 2131364922;
    public static final int uik_mdButtonDefaultNegative = 2131364929;
    public static final int uik_mdButtonDefaultNeutral = 2131364930;
    public static final int uik_mdButtonDefaultPositive = 2131364931;
    public static final int uik_mdContent = 2131364932;
    public static final int uik_mdContentListView = 2131364933;
    public static final int uik_mdContentListViewFrame = 2131364934;
    /**
     * uik_mdContentScrollView and uik_mdcontentScrollView differ only in the case of one letter.
     * They are distinct IDs, 2131364935 and 2131364943. A view declared under one name will not be
     * found with the other.
     */
    public static final int uik_mdContentScrollView = 2131364935;
    public static final int uik_mdControl = 2131364936;
    public static final int uik_mdCustomViewFrame = 2131364937;
    public static final int uik_mdIcon = 2131364938;
    public static final int uik_mdRoot = 2131364939;
    public static final int uik_mdTitle = 2131364940;
    public static final int uik_mdTitleFrame = 2131364941;
    public static final int uik_md_divider = 2131364942;
    /**
     * This is the lower-case contentScrollView variant. It does not refer to the same view as
     * uik_mdContentScrollView.
     */
    public static final int uik_mdcontentScrollView = 2131364943;
    public static final int uik_progressText = 2131364956;
    public static final int uik_toast = 2131364985;
    public static final int uik_toast_icon = 2131364986;
    public static final int uik_toast_message = 2131364987;
    /**
     * uik_toast_message2 is a separate view from uik_toast_message, 2131364988 against 2131364987.
     * Setting text on one leaves the other unchanged.
     */
    public static final int uik_toast_message2 = 2131364988;
    public static final int uniform = 2131364993;
    public static final int up = 2131364996;
    public static final int useLogo = 2131365011;
    public static final int v_contacts_send_line = 2131365021;
    public static final int vertical = 2131365031;
    public static final int vesselview = 2131365032;
    public static final int view_offset_helper = 2131365063;
    public static final int view_qrcode = 2131365067;
    public static final int viewpager = 2131365081;
    public static final int wa_common_error_text = 2131365095;
    public static final int wa_content_error_root = 2131365096;
    public static final int wa_plus_root_layout = 2131365097;
    public static final int webview = 2131365100;
    public static final int withText = 2131365121;
    /**
     * wrap_content is a view ID with value 2131365155. It is not the layout size constant of the
     * same name, so never pass it as a width or height.
     */
    public static final int wrap_content = 2131365155;
}
