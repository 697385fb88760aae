package com.taobao.android.vesselview;

/**
 * Resource IDs for views, each a packed int in the platform's 0xPPTTEEEE form: package byte, then
 * type byte, then a 16-bit entry index. For example, 2131361824 is 0x7F0A0020: package 0x7F, type
 * 0x0A (the id type here), entry 0x0020. Every field in this class shares the 0x7F0A prefix. A
 * value must match the entry the resource table holds for that name, or lookups by this constant
 * find the wrong view or none.
 */
public final class R$id {
   /**
    * Fields with an inline literal are compile-time constants. javac copies their values into any
    * class that reads them, so changing a value here alone does not reach code that was already
    * compiled against the old one.
    */
   public static final int TBDialog_buttons = 2131361824;
   public static final int TBDialog_buttons_Cancel = 2131361825;
   public static final int TBDialog_buttons_Neutral = 2131361826;
   public static final int TBDialog_buttons_OK = 2131361827;
   public static final int TBDialog_buttons_bg = 2131361828;
   public static final int TBDialog_buttons_line = 2131361829;
   public static final int TBDialog_content_coustom = 2131361830;
   public static final int TBDialog_content_ly = 2131361831;
   public static final int TBDialog_content_message = 2131361832;
   public static final int TBDialog_icon = 2131361833;
   public static final int TBDialog_mobilephone_assistant = 2131361834;
   public static final int TBDialog_mobilephone_assistant_pic = 2131361835;
   public static final int TBDialog_mobilephone_assistant_relative = 2131361836;
   public static final int TBDialog_mobilephone_assistant_text1 = 2131361837;
   public static final int TBDialog_mobilephone_assistant_text2 = 2131361838;
   /**
    * Entry indexes rise with the names, but there are gaps (0x0020 here jumps to 0x0078). The
    * indexes come from the full resource table, not from this list, so do not renumber to close
    * the gaps.
    */
   public static final int action0 = 2131361912;
   public static final int action_bar = 2131361913;
   public static final int action_bar_activity_content = 2131361914;
   public static final int action_bar_container = 2131361915;
   public static final int action_bar_root = 2131361916;
   public static final int action_bar_spinner = 2131361917;
   public static final int action_bar_subtitle = 2131361918;
   public static final int action_bar_title = 2131361919;
   public static final int action_clear = 2131361921;
   public static final int action_context_bar = 2131361923;
   public static final int action_divider = 2131361924;
   public static final int action_menu_divider = 2131361927;
   public static final int action_menu_presenter = 2131361928;
   public static final int action_mode_bar = 2131361929;
   public static final int action_mode_bar_stub = 2131361930;
   public static final int action_mode_close_button = 2131361931;
   public static final int activity_chooser_view_content = 2131361942;
   public static final int alertTitle = 2131361971;
   public static final int always = 2131362132;
   public static final int auto_focus = 2131362170;
   public static final int banner_pic = 2131362176;
   public static final int bar_search = 2131362181;
   public static final int barrier_main = 2131362183;
   public static final int beginning = 2131362187;
   public static final int big_gallery = 2131362190;
   public static final int big_gallery_index = 2131362191;
   public static final int body = 2131362195;
   public static final int bottom = 2131362199;
   /**
    * This is a blank final with no initializer, so it is not a compile-time constant. Readers
    * fetch it at run time and so pick up whatever the static block sets, and it cannot be used as
    * a switch case label. Java requires the static block to assign it exactly once.
    */
   public static final int bottom_frame;
   public static final int browser_fragment_layout = 2131362223;
   public static final int btn_unread_msg = 2131362287;
   public static final int button2 = 2131362292;
   public static final int buttonPanel = 2131362293;
   public static final int cancel = 2131362337;
   public static final int cancel_action = 2131362338;
   public static final int center = 2131362349;
   public static final int center_horizontal = 2131362354;
   public static final int center_vertical = 2131362358;
   public static final int checkbox = 2131362391;
   public static final int chronometer = 2131362392;
   public static final int clip_horizontal = 2131362403;
   public static final int clip_vertical = 2131362407;
   public static final int close_window = 2131362416;
   public static final int collapseActionView = 2131362418;
   public static final int content = 2131362447;
   public static final int contentPanel = 2131362451;
   public static final int copy_goto = 2131362459;
   public static final int copy_icon_font = 2131362460;
   public static final int copy_image = 2131362461;
   public static final int copy_right_layout = 2131362462;
   public static final int copy_text = 2131362463;
   public static final int corner = 2131362465;
   public static final int custom = 2131362506;
   public static final int customPanel = 2131362508;
   public static final int debug_info = 2131362528;
   public static final int debug_scroll = 2131362529;
   public static final int decode = 2131362531;
   public static final int decode_failed = 2131362532;
   public static final int decode_succeeded = 2131362533;
   public static final int decor_content_parent = 2131362534;
   public static final int default_activity_button = 2131362535;
   public static final int description = 2131362547;
   public static final int design_menu_item_action_area = 2131362549;
   public static final int design_menu_item_action_area_stub = 2131362550;
   public static final int design_menu_item_text = 2131362551;
   public static final int design_navigation_view = 2131362552;
   public static final int detail_menu_share_id = 2131362553;
   public static final int detentResultTitle = 2131362555;
   public static final int detentResultValue = 2131362556;
   public static final int detention_result_List = 2131362557;
   public static final int disableHome = 2131362584;
   public static final int divider = 2131362587;
   public static final int edit_del_btn = 2131362635;
   public static final int edit_query = 2131362637;
   public static final int empty = 2131362649;
   public static final int empty_bg_layout = 2131362650;
   public static final int empty_bg_relative = 2131362651;
   public static final int empty_bg_tip = 2131362652;
   public static final int empty_image = 2131362653;
   public static final int end = 2131362659;
   public static final int end_padder = 2131362661;
   public static final int enterAlways = 2131362665;
   public static final int enterAlwaysCollapsed = 2131362666;
   public static final int error_view = 2131362671;
   public static final int exitUntilCollapsed = 2131362681;
   public static final int expand_activities_button = 2131362701;
   public static final int expanded_menu = 2131362705;
   public static final int fill = 2131362722;
   public static final int fill_horizontal = 2131362724;
   public static final int fill_vertical = 2131362725;
   public static final int fixed = 2131362742;
   public static final int home = 2131362936;
   public static final int homeAsUp = 2131362937;
   public static final int horizontal = 2131362947;
   public static final int icon = 2131362955;
   public static final int ifRoom = 2131362969;
   public static final int image = 2131362970;
   public static final int image_choice = 2131362975;
   public static final int img = 2131362999;
   public static final int img_desc = 2131363010;
   public static final int img_desc_layout = 2131363011;
   public static final int indicator = 2131363050;
   public static final int info = 2131363052;
   public static final int item_touch_helper_previous_elevation = 2131363075;
   public static final int left = 2131363152;
   public static final int limit_11_icon_view = 2131363169;
   public static final int limit_11_progressbar = 2131363170;
   public static final int limit_11_refresh_view = 2131363171;
   public static final int limit_default_refresh_view = 2131363174;
   public static final int line1 = 2131363176;
   public static final int line3 = 2131363182;
   public static final int listMode = 2131363190;
   public static final int list_item = 2131363192;
   public static final int list_item_cb_check = 2131363193;
   public static final int list_item_tv_bundle_name = 2131363194;
   public static final int list_item_tv_bundle_size = 2131363195;
   public static final int ll_console_windowbar = 2131363213;
   public static final int ll_navigation_tab_layout = 2131363227;
   public static final int main_gallerybig = 2131363299;
   public static final int mask_layout = 2131363307;
   public static final int mask_layout_transparent = 2131363308;
   /**
    * This is blank final, like bottom_frame; its value is set in the static block below.
    */
   public static final int mask_view_no_data_error_tips;
   /**
    * This is blank final; the static block assigns it. Until the class is initialized it reads as
    * 0, which is not a valid resource ID.
    */
   public static final int mask_view_no_data_progressbar;
   public static final int max_window = 2131363316;
   public static final int media_actions = 2131363318;
   public static final int middle = 2131363344;
   public static final int min_window = 2131363345;
   public static final int mini = 2131363346;
   public static final int multiply = 2131363476;
   public static final int navigation_bg = 2131363501;
   public static final int navigation_header_container = 2131363502;
   public static final int navigation_line = 2131363503;
   public static final int navigation_to_account = 2131363504;
   public static final int navigation_to_cart = 2131363505;
   public static final int navigation_to_main = 2131363506;
   public static final int navigation_to_service = 2131363507;
   public static final int navigation_to_weitao = 2131363508;
   public static final int never = 2131363519;
   public static final int none = 2131363529;
   public static final int normal = 2131363530;
   public static final int page_num = 2131363646;
   public static final int parallax = 2131363650;
   public static final int parentPanel = 2131363652;
   public static final int pin = 2131363690;
   public static final int poplayer_augmentedview_record_tag_id = 2131363700;
   public static final int poplayer_console_selector_touch_interceptor_id = 2131363704;
   public static final int progress = 2131363744;
   public static final int progress_circular = 2131363749;
   public static final int progress_horizontal = 2131363753;
   public static final int progressbar = 2131363757;
   public static final int quit = 2131363786;
   public static final int radio = 2131363787;
   public static final int refresh = 2131363840;
   public static final int restart_preview = 2131363855;
   public static final int return_scan_result = 2131363861;
   public static final int right = 2131363863;
   public static final int roundRectShape = 2131363907;
   public static final int roundShape = 2131363908;
   public static final int screen = 2131363973;
   public static final int scroll = 2131363974;
   public static final int scrollIndicatorDown = 2131363975;
   public static final int scrollIndicatorUp = 2131363976;
   public static final int scrollView = 2131363977;
   public static final int scrollable = 2131363979;
   public static final int search_badge = 2131363983;
   public static final int search_bar = 2131363984;
   public static final int search_button = 2131363985;
   public static final int search_close_btn = 2131363986;
   public static final int search_edit_frame = 2131363987;
   public static final int search_go_btn = 2131363989;
   public static final int search_icon = 2131363990;
   public static final int search_mag_icon = 2131363994;
   public static final int search_plate = 2131363995;
   public static final int search_src_text = 2131363996;
   public static final int search_voice_btn = 2131363998;
   public static final int searchbar = 2131363999;
   public static final int searchedit = 2131364000;
   public static final int select_dialog_listview = 2131364017;
   public static final int selected_view = 2131364026;
   public static final int shortcut = 2131364147;
   public static final int showCustom = 2131364148;
   public static final int showHome = 2131364149;
   public static final int showTitle = 2131364150;
   public static final int snackbar_action = 2131364166;
   public static final int snackbar_text = 2131364167;
   public static final int snap = 2131364168;
   public static final int spacer = 2131364224;
   public static final int split_action_bar = 2131364225;
   public static final int src_atop = 2131364230;
   public static final int src_in = 2131364231;
   public static final int src_over = 2131364232;
   public static final int start = 2131364234;
   public static final int status = 2131364236;
   public static final int status_bar_latest_event_content = 2131364238;
   public static final int submit_area = 2131364253;
   public static final int tabMode = 2131364277;
   public static final int tag = 2131364284;
   public static final int tag_for_attach_property = 2131364285;
   public static final int tag_for_binding_data_object = 2131364286;
   public static final int tag_for_view_binding = 2131364287;
   public static final int tb_dialog_item_txt = 2131364388;
   public static final int tb_progressbardialog_bar = 2131364389;
   public static final int tb_progressbardialog_message = 2131364390;
   public static final int text = 2131364407;
   public static final int text2 = 2131364409;
   public static final int textSpacerNoButtons = 2131364410;
   public static final int textView = 2131364412;
   public static final int textView2 = 2131364414;
   public static final int textView3 = 2131364415;
   public static final int textView4 = 2131364416;
   public static final int time = 2131364438;
   public static final int title = 2131364443;
   public static final int title_template = 2131364455;
   public static final int top = 2131364493;
   public static final int topPanel = 2131364495;
   /**
    * This is blank final; its value comes from the static block.
    */
   public static final int top_frame;
   public static final int triangle = 2131364626;
   public static final int tvErrorMsg = 2131364727;
   public static final int tv_name = 2131364805;
   public static final int tv_title = 2131364876;
   public static final int tv_unreadmsg_num = 2131364884;
   public static final int tv_unreadmsg_point = 2131364885;
   public static final int uik_circularProgress = 2131364913;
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
   public static final int uik_mdContentScrollView = 2131364935;
   public static final int uik_mdControl = 2131364936;
   public static final int uik_mdCustomViewFrame = 2131364937;
   public static final int uik_mdIcon = 2131364938;
   public static final int uik_mdRoot = 2131364939;
   public static final int uik_mdTitle = 2131364940;
   public static final int uik_mdTitleFrame = 2131364941;
   public static final int uik_mdcontentScrollView = 2131364943;
   public static final int uik_progressText = 2131364956;
   public static final int uik_toast = 2131364985;
   public static final int uik_toast_message = 2131364987;
   public static final int underline = 2131364989;
   public static final int up = 2131364996;
   public static final int useLogo = 2131365011;
   public static final int ut_name = 2131365016;
   public static final int ut_param = 2131365017;
   public static final int vertical = 2131365031;
   /**
    * This is blank final. It is the one id named after this package, and the static block sets it.
    */
   public static final int vesselview;
   public static final int view_offset_helper = 2131365063;
   public static final int viewpager = 2131365081;
   public static final int wa_common_error_text = 2131365095;
   public static final int wa_content_error_root = 2131365096;
   public static final int wa_plus_root_layout = 2131365097;
   public static final int window_icon = 2131365119;
   public static final int withText = 2131365121;
   public static final int wrap_content = 2131365155;
   public static final int ww_download_btn_id = 2131365156;

   static {
      // This assigns the blank finals declared above, each exactly once as Java requires for
      // static finals without initializers. The order of the assignments does not matter because
      // none reads another. Leaving one out, or assigning one twice, is a compile error.
      mask_view_no_data_progressbar = 2131363312;
      mask_view_no_data_error_tips = 2131363311;
      // 2131365032 is 0x7F0A13A8, still in the id type range of this class.
      vesselview = 2131365032;
      top_frame = 2131364497;
      bottom_frame = 2131362209;
   }
}
