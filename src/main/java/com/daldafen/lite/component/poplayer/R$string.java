package com.daldafen.lite.component.poplayer;

/**
 * Holds one int ID per string resource, for passing to APIs such as Context.getString. Each value
 * follows the platform's package/type/entry layout. For example, Cancel is 2131755008, which is
 * 0x7F100000: package 0x7F, type 0x10, entry 0. Every later constant in this class uses the same
 * 0x7F10 prefix, and only the low 16 bits (the entry) differ.
 */
public final class R$string {

    /**
     * Every field initialized with a literal is a compile-time constant, so other classes copy the
     * number into their own bytecode. Editing a value here does not change code that was already
     * compiled against it. The ID must also match the entry in the packaged resource table, or
     * lookups return a different string or throw Resources.NotFoundException.
     */
    public static final int Cancel = 2131755008;
    /**
     * Java names are case-sensitive, so CancelNow, Cancel and the lowercase cancel further down
     * are separate constants with different IDs. Renaming one of them to differ only in case is a
     * compile error only if the two names then become identical.
     */
    public static final int CancelNow = 2131755009;
    public static final int DATA_ERROR = 2131755010;
    public static final int Ensure = 2131755011;
    public static final int LoadUrlFromTms = 2131755012;
    public static final int MIDDLEWARE_CONFIG_PHENIX_DECODER = 2131755013;
    public static final int MIDDLEWARE_CONFIG_UIKIT_DECIDEURL = 2131755014;
    public static final int NET_ERROR = 2131755015;
    public static final int abc_action_bar_home_description = 2131755016;
    public static final int abc_action_bar_home_description_format = 2131755017;
    public static final int abc_action_bar_home_subtitle_description_format = 2131755018;
    public static final int abc_action_bar_up_description = 2131755019;
    public static final int abc_action_menu_overflow_description = 2131755020;
    public static final int abc_action_mode_done = 2131755021;
    public static final int abc_activity_chooser_view_see_all = 2131755022;
    public static final int abc_activitychooserview_choose_application = 2131755023;
    public static final int abc_capital_off = 2131755024;
    public static final int abc_capital_on = 2131755025;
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
    public static final int account_label_alipay = 2131755047;
    public static final int account_label_taobao = 2131755048;
    /**
     * The IDs are not contiguous: account_label_taobao is 2131755048 and this one is 2131755051.
     * Code must not compute one ID from another by adding an offset; it should always name the
     * constant.
     */
    public static final int action_settings = 2131755051;
    public static final int action_sheet_cancel_title = 2131755052;
    public static final int add_favorite_url = 2131755054;
    public static final int agbuyurl = 2131755057;
    public static final int agency_url = 2131755058;
    public static final int alimember_account_cancel = 2131755060;
    public static final int alimember_alert_agree = 2131755061;
    public static final int alipay_activity_url = 2131755093;
    public static final int alipay_app = 2131755094;
    public static final int alipay_batch_pay_url = 2131755095;
    public static final int alipay_pay_url = 2131755096;
    public static final int alipay_to_myhome_url = 2131755097;
    public static final int alipay_to_order_detail = 2131755098;
    public static final int alipay_to_pay = 2131755099;
    public static final int alipay_to_rate = 2131755100;
    public static final int alipay_to_taobao = 2131755101;
    public static final int alipay_url = 2131755102;
    public static final int alipay_url_key = 2131755103;
    public static final int alipay_user_url = 2131755104;
    public static final int alipayback_order_url = 2131755105;
    public static final int aliuser_account_login = 2131755106;
    public static final int aliuser_assist_clear = 2131755118;
    public static final int aliuser_back = 2131755122;
    public static final int aliuser_cancel = 2131755123;
    public static final int aliuser_close = 2131755125;
    public static final int aliuser_confirm = 2131755128;
    public static final int aliuser_error_scan_site = 2131755134;
    public static final int aliuser_gesture_draw_again = 2131755138;
    public static final int aliuser_gesture_draw_error_different = 2131755139;
    public static final int aliuser_gesture_draw_error_five = 2131755140;
    public static final int aliuser_gesture_first_draw = 2131755141;
    public static final int aliuser_gesture_set_success = 2131755142;
    public static final int aliuser_help = 2131755143;
    public static final int aliuser_i_know = 2131755145;
    public static final int aliuser_input_mobile = 2131755146;
    public static final int aliuser_login_exception = 2131755150;
    public static final int aliuser_network_error = 2131755161;
    public static final int aliuser_qrcode_login_fail = 2131755172;
    public static final int aliuser_radio_button = 2131755173;
    public static final int aliuser_radion_button_selected = 2131755174;
    public static final int aliuser_region_select = 2131755180;
    public static final int aliuser_right_arrow = 2131755184;
    public static final int aliuser_scan_alibaba_hint_info = 2131755185;
    public static final int aliuser_scan_confirm = 2131755186;
    public static final int aliuser_scan_hint_string = 2131755187;
    public static final int aliuser_scan_login_title = 2131755190;
    public static final int aliuser_ssl_error_info = 2131755219;
    public static final int aliuser_ssl_error_title = 2131755220;
    public static final int aliuser_tag1 = 2131755222;
    public static final int aliuser_tb_account_remove_cancel = 2131755223;
    public static final int aliuser_tb_account_remove_delete = 2131755224;
    public static final int aliuser_title_back = 2131755229;
    public static final int aliusersdk_help = 2131755239;
    public static final int aliusersdk_network_error = 2131755240;
    public static final int allspark_banner_url = 2131755296;
    public static final int allspark_comment_header_url = 2131755297;
    public static final int allspark_feed_url = 2131755298;
    public static final int allspark_h5_header_url = 2131755299;
    public static final int allspark_h5_url = 2131755300;
    public static final int allspark_qucode_url = 2131755301;
    public static final int allspark_title = 2131755302;
    public static final int allspark_wapp_detail_url = 2131755303;
    public static final int allspark_widget_loading = 2131755304;
    public static final int allspark_widget_weitao_name = 2131755305;
    public static final int allspark_widget_weitao_title = 2131755306;
    public static final int api3_base_secure_url = 2131755310;
    public static final int api3_base_url = 2131755311;
    public static final int api_base_url = 2131755312;
    public static final int api_error_no_storage_permission = 2131755313;
    public static final int appCenter_url = 2131755314;
    public static final int app_name = 2131755316;
    public static final int appbar_scrolling_view_behavior = 2131755318;
    public static final int appcompat_feedback_url = 2131755319;
    public static final int appcompat_feedback_url_old = 2131755320;
    public static final int appkey = 2131755321;
    public static final int arcticcircle_label_detail = 2131755323;
    public static final int arcticcircle_label_interestsmgr = 2131755324;
    public static final int arcticcircle_label_recommendbyauthor = 2131755325;
    public static final int arcticcircle_label_recommendbyinterest = 2131755326;

    /**
     * Entries are numbered in ascending order of their names. The blank lines that split the
     * groups carry no meaning for the values.
     */
    public static final int ariver_engine_api_authorization_error = 2131755327;
    public static final int ariver_engine_api_forbidden_error = 2131755328;
    public static final int ariver_engine_api_unauthorized_user_info = 2131755329;
    public static final int ariver_engine_api_user_not_grant = 2131755330;
    public static final int ariver_jsapi_cancel = 2131755331;
    public static final int ariver_jsapi_choosedate = 2131755332;
    public static final int ariver_jsapi_choosetime = 2131755333;
    public static final int ariver_jsapi_date_longterm = 2131755334;
    public static final int ariver_jsapi_datecancel = 2131755335;
    public static final int ariver_jsapi_datevalid = 2131755336;
    public static final int ariver_jsapi_download_fail = 2131755337;
    public static final int ariver_jsapi_install_fail = 2131755338;
    public static final int ariver_jsapi_invalid_api_params = 2131755339;
    public static final int ariver_jsapi_ok = 2131755340;
    public static final int ariver_jsapi_page_exited = 2131755341;
    public static final int ariver_jsapi_page_exited_render_is_empty = 2131755342;
    public static final int ariver_jsapi_push_window_in_trans_window = 2131755343;
    public static final int ariver_jsapi_websocket_already_exist = 2131755345;
    public static final int ariver_resource_download_error = 2131755346;
    public static final int ariver_resource_network_is_dismatch = 2131755347;
    public static final int ariver_resource_none_subpackage_mode = 2131755348;
    public static final int ariver_resource_parse_error = 2131755349;
    public static final int ariver_websocket_already_connected = 2131755350;
    public static final int ariver_websocket_cannot_send_until_connection_is_open = 2131755351;
    public static final int ariver_websocket_connection_timeout = 2131755352;
    public static final int ariver_websocket_error_writing_to_stream = 2131755353;
    public static final int ariver_websocket_invalid_sec_ws_accept_resp = 2131755354;
    public static final int ariver_websocket_not_wss = 2131755355;
    public static final int ariver_websocket_placeholder = 2131755356;
    public static final int ariver_websocket_server_spec_sec_ws_proto_not_req = 2131755357;
    public static final int ariver_websocket_ssl_handshake_error = 2131755358;
    public static final int ariver_websocket_unable_alloc_mem_to_read = 2131755359;
    public static final int ariver_websocket_unknow_error = 2131755360;
    public static final int ariver_websocket_url_empty = 2131755361;
    public static final int ariver_websocket_url_invalid = 2131755362;
    public static final int aspect_ratio = 2131755363;

    public static final int atlasdd_deploy_sucess_tip = 2131755364;
    public static final int auction1_auction_url = 2131755365;
    public static final int avsdk_defaulttime = 2131755366;
    public static final int avsdk_mobile_network_hint = 2131755367;
    public static final int avsdk_status_error_hang = 2131755368;
    public static final int backgroud_service_on = 2131755370;
    public static final int barrier_switch = 2131755376;
    public static final int bendi_h5_url = 2131755377;
    public static final int biaoge_sms_register = 2131755378;
    public static final int bigpipe_base_url = 2131755379;
    public static final int bottom_sheet_behavior = 2131755380;
    public static final int boughtlist_to_order_detail_keyword = 2131755381;
    public static final int boughtlist_url_keyword = 2131755382;
    public static final int camera_permission_confirmation = 2131755385;
    public static final int camera_permission_not_granted = 2131755386;
    /**
     * This is a different resource from Cancel at the top of the class: 2131755387 against
     * 2131755008. The two differ only in letter case, so pick the one whose ID matches the
     * intended resource.
     */
    public static final int cancel = 2131755387;
    public static final int character_counter_pattern = 2131755389;
    public static final int click_to_restart = 2131755417;

    public static final int clipboard_copied = 2131755418;
    public static final int close = 2131755419;
    public static final int close_window = 2131755422;
    public static final int cmbchina = 2131755423;
    public static final int common_error_data = 2131755425;
    public static final int compat_uik_icon_message = 2131755429;
    public static final int compat_uik_icon_more_vertical = 2131755430;
    public static final int config_manager_developer = 2131755432;
    public static final int config_manager_tester = 2131755433;
    public static final int confirm_back_url_keyword = 2131755434;
    public static final int confirm_forceupdate_cancel = 2131755435;
    public static final int confirm_forceupdate_install = 2131755436;
    public static final int confirm_install_hint = 2131755437;
    public static final int confirm_install_hint1 = 2131755438;
    public static final int console_toggle_button_text = 2131755439;
    public static final int corner = 2131755460;
    public static final int coupon_detail_h5 = 2131755461;
    public static final int coupon_list_h5 = 2131755462;
    public static final int cputime_switch = 2131755463;
    public static final int crashHandlerEnabled = 2131755464;
    public static final int create_code_failed = 2131755465;
    public static final int ctc_wap_url = 2131755466;
    public static final int custom_progress_tip = 2131755481;
    public static final int custom_progress_title = 2131755482;
    public static final int daren_square_url = 2131755483;
    public static final int databoard_switch = 2131755485;
    public static final int ddt_app_name = 2131755487;
    public static final int default_account_name = 2131755489;
    /**
     * delete
     */
    public static final int delete = 2131755491;
    public static final int deliver_adress_url = 2131755495;
    public static final int delmsgfail = 2131755496;
    public static final int desktop_shortcut = 2131755497;
    public static final int detail_h5_url = 2131755498;
    public static final int detail_qst_url = 2131755499;
    public static final int detail_stock_url = 2131755500;
    public static final int dex_app_name = 2131755503;
    public static final int dialog_contacts_title = 2131755504;
    public static final int dialog_message_update_newversion = 2131755505;
    public static final int dialog_title_update_progress = 2131755506;
    public static final int dinamic_string = 2131755507;
    public static final int duanqu_video_url = 2131755517;

    public static final int dynamic_package_switch = 2131755519;
    public static final int ebook_detail_keyword = 2131755520;
    public static final int ebook_index_url = 2131755521;
    public static final int ebook_reader_download_url = 2131755522;
    public static final int edit_delivery_url = 2131755523;
    public static final int empty_tip_default = 2131755525;
    public static final int env_default = 2131755526;
    public static final int env_switch = 2131755527;
    public static final int error_need_login = 2131755529;
    public static final int error_network_retry = 2131755530;
    public static final int error_overtime_retry = 2131755531;
    public static final int error_server_retry = 2131755532;
    public static final int eticket_detail_url = 2131755533;
    public static final int eticket_pay_url = 2131755534;
    public static final int eticket_secpay_url = 2131755535;
    public static final int exit = 2131755536;
    public static final int f01_des = 2131755546;
    public static final int f01_title = 2131755547;
    public static final int f02_des = 2131755548;
    public static final int f02_title = 2131755549;
    public static final int f03_des = 2131755550;
    public static final int f03_title = 2131755551;

    public static final int facebook_app_id = 2131755649;
    public static final int fatal_msg = 2131755655;
    public static final int fb_login_protocol_scheme = 2131755656;
    public static final int flash_auto = 2131755659;
    public static final int flash_off = 2131755660;
    public static final int flash_on = 2131755661;
    /**
     * gamecenter
     */
    public static final int gamecenter_banner = 2131755666;
    public static final int gamecenter_ggk = 2131755667;
    /**
     * goldcoin
     */
    public static final int goldcoin_vip_birthday = 2131755670;
    public static final int goldcoin_vip_equity = 2131755671;
    public static final int goldcoin_vip_erweima = 2131755672;
    public static final int goldcoin_vip_exchange = 2131755673;
    public static final int goldcoin_vip_index2 = 2131755674;
    public static final int goldcoin_vip_list = 2131755675;
    public static final int goldcoin_vip_memberCard = 2131755676;
    public static final int goldcoin_vip_ttsy = 2131755677;
    public static final int goldcoin_vip_tuikuan = 2131755678;
    public static final int gray_feedback = 2131755681;
    public static final int guaguaka_url_keyword = 2131755683;
    /**
     * h5
     */
    public static final int h5_add_contact_create = 2131755684;
    public static final int h5_add_contact_update = 2131755685;
    public static final int h5_add_contact_wechat = 2131755686;

    public static final int hide_barcodesech = 2131755688;
    public static final int hide_soundsech = 2131755689;
    public static final int homepage_preview_switch = 2131755692;
    /**
     * Letter case inside a name is kept exactly as it appears in the resource, here including a
     * capital X. Code must use this exact spelling.
     */
    public static final int host_X_we_app_jae_m_taobao_com = 2131755693;
    public static final int host_a_m_taobao_com = 2131755694;
    public static final int host_a_m_tmall_com = 2131755695;
    public static final int host_api_s_m_taobao_com = 2131755696;
    public static final int host_atlas_m_taobao_com = 2131755697;
    public static final int host_bendi_m_taobao_com = 2131755698;
    public static final int host_d_m_taobao_com = 2131755699;
    public static final int host_fav_m_taobao_com = 2131755700;
    public static final int host_h5_m_taobao_com = 2131755701;
    public static final int host_im_m_taobao_com = 2131755702;
    public static final int host_ju_m_taobao_com = 2131755703;
    public static final int host_m_taobao_com = 2131755704;
    public static final int host_my_m_taobao_com = 2131755705;
    public static final int host_q_m_taobao_com = 2131755706;
    public static final int host_s_m_taobao_com = 2131755707;
    public static final int host_shop_m_taobao_com = 2131755708;
    public static final int host_tm_m_taobao_com = 2131755709;
    public static final int host_u_m_taobao_com = 2131755710;
    /**
     * huawei
     */
    public static final int huawei_traffic_prompt = 2131755711;

    public static final int icon_font_nopush = 2131755715;

    public static final int ignore_webview_backward = 2131755735;
    public static final int image_upload_url = 2131755738;
    public static final int install = 2131755741;
    /**
     * isAlertAvailableSizeDialog
     */
    public static final int isAlertAvailableSizeDialog = 2131755765;
    public static final int isFlashlightSupported = 2131755766;
    public static final int isFourSquareSensor = 2131755767;
    public static final int isKillProcessOnExit = 2131755768;
    public static final int isLotterySupported = 2131755769;
    public static final int isMiniPackage = 2131755770;
    public static final int isMotoDevice = 2131755771;
    public static final int isNeedFeatureGuide = 2131755772;
    public static final int isNormalDialogStyle = 2131755773;
    public static final int isWWMessageServiceEnabled = 2131755774;
    public static final int isprintlog = 2131755775;

    public static final int item_detail_tmall_url_short = 2131755776;
    public static final int item_detail_url = 2131755777;
    public static final int item_detail_url_favorite = 2131755778;
    public static final int item_detail_url_short = 2131755779;

    public static final int item_imgdetail_url = 2131755781;
    /**
     * kakalib
     */
    public static final int kakalib_app_name = 2131755782;
    public static final int key_search_list_url = 2131755816;
    public static final int launcher_cart = 2131755817;
    public static final int launcher_deliver = 2131755818;
    public static final int launcher_fav = 2131755819;
    public static final int launcher_search = 2131755820;
    /**
     * limit
     */
    public static final int limit_11_refresh_operation = 2131755822;
    public static final int limit_11_refreshing_tip = 2131755823;
    public static final int limit_11_tips1 = 2131755824;
    public static final int limit_11_tips2 = 2131755825;
    public static final int list_categroy_url = 2131755826;
    public static final int loginurl = 2131755833;
    public static final int logistic_evaluation_url = 2131755834;
    public static final int lottery_url = 2131755835;
    /**
     * m0
     */
    public static final int m01_des = 2131755836;
    public static final int m01_title = 2131755837;
    public static final int m02_des = 2131755838;
    public static final int m02_title = 2131755839;
    public static final int m03_des = 2131755840;
    public static final int m03_title = 2131755841;

    public static final int main_account_type = 2131755843;
    public static final int max_window = 2131755844;
    public static final int media_upload_file_url = 2131755845;
    public static final int mediaplay_defaulttime = 2131755846;
    public static final int min_window = 2131755852;
    public static final int monkey_mode = 2131755854;

    public static final int msoft_url = 2131755929;
    public static final int msp_app_name = 2131755930;
    public static final int mtaobao_index_url = 2131755931;
    public static final int mtop_api_host = 2131755942;
    public static final int muppIntegrationId = 2131755943;
    public static final int muppProjectId = 2131755944;

    public static final int myfavorable_ggk_h5_url = 2131755945;
    public static final int myfavorable_hb_h5_url = 2131755946;
    public static final int myfavorable_yhq_h5_url = 2131755947;
    public static final int mytaobao_url = 2131755948;
    public static final int mytaobao_url_keyword = 2131755949;
    public static final int navigation_data_file = 2131755950;
    /**
     * nearby
     */
    public static final int nearby_auctionlist = 2131755951;
    public static final int nearby_coupon_detail = 2131755952;
    public static final int nearby_error_report = 2131755953;
    public static final int nearby_lable_citylist = 2131755954;
    public static final int nearby_lable_shopdetail = 2131755955;
    public static final int nearby_local_shoplist = 2131755956;
    public static final int nearby_main_find_coupon = 2131755957;
    public static final int nearby_other_shoplist = 2131755958;
    public static final int nearby_reviewlist = 2131755959;
    public static final int nearby_roam = 2131755960;
    public static final int nearby_search = 2131755961;
    public static final int nearby_shoplist = 2131755962;
    /**
     * net
     */
    public static final int net_error_type_login_downgrade_please_try_again_later = 2131755963;
    public static final int net_error_type_login_session_expired = 2131755964;
    public static final int net_error_type_network_connection_error_please_check_network = 2131755965;
    public static final int net_error_type_network_connection_timed_out_please_check = 2131755966;
    public static final int net_error_type_top_session_key_expired = 2131755967;
    public static final int net_error_type_unknown_error_please_try_again_later = 2131755968;
    public static final int net_error_type_unknown_exception_please_try_again_later = 2131755969;
    public static final int net_interface_list_copied_this_apis_return_result_to = 2131755970;
    public static final int net_interface_list_successful = 2131755971;
    public static final int no_url = 2131755977;
    /**
     * notice
     */
    public static final int notice_errorupdate = 2131755978;
    public static final int notice_externbrowser = 2131755979;
    public static final int notice_funcingtip = 2131755980;
    public static final int notice_noupdate = 2131755981;
    public static final int notice_undercapacity = 2131755982;
    public static final int notice_unspport_cardbar_sacn = 2131755983;
    public static final int notice_update_app = 2131755984;
    /**
     * notice_update
     */
    public static final int notice_update_checking = 2131755985;
    public static final int notice_update_err_io = 2131755986;
    public static final int notice_update_err_md5 = 2131755987;
    public static final int notice_update_err_network = 2131755988;
    public static final int notice_update_err_nonetwork = 2131755989;
    public static final int notice_update_err_url = 2131755990;
    public static final int notice_update_service_err = 2131755991;

    public static final int oom_switch = 2131756001;
    public static final int open_tbreader_url = 2131756003;
    public static final int order_detail_url = 2131756006;
    public static final int order_url_keyword = 2131756007;
    public static final int orderbaseurl = 2131756008;
    public static final int orderdetailurl = 2131756009;
    public static final int packageTag = 2131756010;
    public static final int packageTime = 2131756011;
    public static final int package_type = 2131756012;
    public static final int parse_template_error = 2131756014;
    public static final int password_toggle_content_description = 2131756017;
    public static final int path_password_eye = 2131756018;
    public static final int path_password_eye_mask_strike_through = 2131756019;
    public static final int path_password_eye_mask_visible = 2131756020;
    public static final int path_password_strike_through = 2131756021;
    public static final int permission_group_alipay_account = 2131756022;
    public static final int permission_group_alipay_account_desc = 2131756023;
    public static final int permission_group_taobao_account = 2131756024;
    public static final int permission_group_taobao_account_desc = 2131756025;
    public static final int permission_name_calendar = 2131756026;
    public static final int permission_name_camera = 2131756027;
    public static final int permission_name_contacts = 2131756028;
    public static final int permission_name_location = 2131756029;
    public static final int permission_name_microphone = 2131756030;
    public static final int permission_name_phone = 2131756031;
    public static final int permission_name_sensors = 2131756032;
    public static final int permission_name_sms = 2131756033;
    public static final int permission_name_storage = 2131756034;
    public static final int permission_update_alipay_account_credentials = 2131756035;
    public static final int permission_update_alipay_account_credentials_desc = 2131756036;
    public static final int permission_update_taobao_account_credentials = 2131756037;
    public static final int permission_update_taobao_account_credentials_desc = 2131756038;
    public static final int permission_use_alipay_account_credentials = 2131756039;
    public static final int permission_use_alipay_account_credentials_desc = 2131756040;
    public static final int permission_use_taobao_account_credentials = 2131756041;
    public static final int permission_use_taobao_account_credentials_desc = 2131756042;
    public static final int phoneNumber = 2131756043;
    /**
     * phone_info_
     */
    public static final int phone_info_gionee = 2131756044;
    public static final int phone_info_huawei = 2131756045;
    public static final int phone_info_huawei_honor = 2131756046;
    public static final int phone_info_lenovo = 2131756047;
    public static final int phone_info_letv = 2131756048;
    public static final int phone_info_meizu = 2131756049;
    public static final int phone_info_oneplus = 2131756050;
    public static final int phone_info_samsung = 2131756051;
    public static final int phone_info_xiaomi = 2131756052;
    public static final int picbase_url = 2131756055;
    public static final int picture_taken = 2131756060;
    /**
     * piossrro
     */
    public static final int piossrro_posture_error = 2131756061;
    public static final int piossrro_posture_init_error = 2131756062;
    /**
     * pissarro
     */
    public static final int pissarro_album = 2131756063;
    public static final int pissarro_album_rational_str = 2131756064;
    public static final int pissarro_album_total = 2131756065;
    public static final int pissarro_all_photos = 2131756066;
    public static final int pissarro_anew = 2131756067;
    public static final int pissarro_camera_error = 2131756068;
    public static final int pissarro_camera_permission_denied = 2131756069;
    public static final int pissarro_camera_rational_str = 2131756070;
    public static final int pissarro_camera_shared_transition_name = 2131756071;
    public static final int pissarro_cancel = 2131756072;
    public static final int pissarro_clip = 2131756073;
    public static final int pissarro_continue = 2131756074;
    public static final int pissarro_continue_with_number = 2131756075;
    public static final int pissarro_edit = 2131756076;
    public static final int pissarro_edit_photo = 2131756077;
    public static final int pissarro_ensure = 2131756078;
    public static final int pissarro_ensure_number = 2131756079;
    public static final int pissarro_filter = 2131756080;
    public static final int pissarro_gallery = 2131756081;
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
    /**
     * Unlike every other field here, this one is assigned in the static block below instead of by
     * a constant initializer. So it is not a compile-time constant. Callers read it at run time
     * when this class loads, rather than having the number copied into their own bytecode.
     */
    public static final int poplayer_adapter_version;
    static {
        // 2131756100 is 0x7F100444, entry 0x444 (1092 decimal) of the same string type as the rest
        // of the class. If this moves into the declaration as a literal, it becomes an inlined
        // constant like its neighbours. Code compiled against it would then keep the old number
        // until that code is recompiled.
        poplayer_adapter_version = 2131756100;
    }
    public static final int poplayer_version = 2131756101;
    public static final int pref_about = 2131756102;
    public static final int pref_item1 = 2131756103;
    public static final int pref_item2 = 2131756104;
    public static final int pref_value1_alipay = 2131756105;
    public static final int pref_value1_taobao = 2131756106;
    public static final int pref_value2_alipay = 2131756107;
    public static final int pref_value2_taobao = 2131756108;
    public static final int pref_version = 2131756109;
    public static final int promotion_url = 2131756110;
    public static final int prompt_title = 2131756111;
    public static final int publish_type = 2131756115;
    public static final int puti_debug_switch = 2131756116;
    public static final int recommend_url = 2131756126;
    public static final int registNew = 2131756128;
    public static final int register_url = 2131756129;
    public static final int release_type = 2131756130;
    public static final int remote_debug_exit = 2131756131;
    public static final int replay = 2131756132;
    public static final int restaurant_detail = 2131756135;
    public static final int retrieve_pwd = 2131756136;
    public static final int samsung_note3_ua1 = 2131756141;
    /**
     * scancode
     */
    public static final int scancode_base_h5_url = 2131756166;
    public static final int scancode_base_huoyan_mtop_url = 2131756167;
    public static final int scancode_scanface_result_url = 2131756211;
    public static final int scancode_scanface_share_url = 2131756212;
    public static final int sccm_wap_url = 2131756219;
    public static final int searchText = 2131756220;
    /**
     * search
     */
    public static final int search_history_get_url = 2131756221;
    public static final int search_history_removeall_url = 2131756222;
    public static final int search_history_timestamp_url = 2131756223;
    public static final int search_logistic_info_url = 2131756224;
    public static final int search_logistic_url = 2131756225;
    public static final int search_menu_title = 2131756226;
    public static final int search_url = 2131756227;

    /**
     * seckill
     */
    public static final int seckill_detail_dynamic_url = 2131756228;
    public static final int seckill_detail_static_url = 2131756229;

    public static final int seller_detail_url = 2131756230;
    public static final int server_busy = 2131756231;
    public static final int server_url = 2131756235;
    public static final int settings_url_keyword = 2131756238;
    public static final int share_default_title = 2131756243;
    public static final int share_detail_url = 2131756244;

    public static final int share_error_content = 2131756247;
    public static final int share_promotion_url = 2131756256;
    public static final int share_title_allspark = 2131756270;
    public static final int share_title_item = 2131756271;
    public static final int share_title_shop = 2131756272;
    public static final int share_title_software = 2131756273;
    public static final int sharshops_callback_result = 2131756276;
    public static final int shenqi_promotion_h5_url = 2131756277;
    public static final int shenqi_promotion_url_keyword = 2131756278;
    public static final int shop_detail_url_regularExpression = 2131756279;
    public static final int shop_url_keywrod = 2131756280;
    public static final int shoprecommand_url = 2131756281;
    public static final int soft_download_url = 2131756282;
    public static final int space_no_delable_bundle = 2131756289;
    public static final int sso_version_code_key = 2131756291;
    public static final int status_bar_notification_info_overflow = 2131756292;
    public static final int svip_fload_url = 2131756297;
    public static final int svip_main = 2131756298;
    public static final int switch_camera = 2131756299;
    public static final int switch_env_daily = 2131756300;
    public static final int switch_env_online = 2131756301;
    public static final int switch_env_prerelease = 2131756302;
    public static final int switch_env_switch_context = 2131756303;
    public static final int switch_flash = 2131756304;
    public static final int taoapp_for360 = 2131756309;
    public static final int taoapp_homepage = 2131756310;
    public static final int taoapp_url_keyword = 2131756311;
    public static final int taolang_bind_weibo = 2131756312;

    public static final int taopai_share_gohi_link_location = 2131756509;
    public static final int tb_linkmanager_2_homepage = 2131756559;

    public static final int tb_tab_cart_title = 2131756566;
    public static final int tb_tab_chat_title = 2131756567;
    public static final int tb_tab_guangguang_title = 2131756568;
    public static final int tb_tab_home_title = 2131756569;
    public static final int tb_tab_mytaobao_title = 2131756570;
    public static final int tb_tab_weitao_title = 2131756571;
    public static final int tdp_base_url = 2131756573;
    public static final int tf_account_attension = 2131756575;
    public static final int tf_account_attension_btn_text = 2131756576;
    public static final int tf_account_attension_error = 2131756577;
    public static final int tf_account_attension_hint = 2131756578;
    public static final int tf_account_attension_none = 2131756579;
    public static final int tf_account_attensioned_all = 2131756580;
    public static final int tf_account_btn_attension = 2131756581;
    public static final int tf_account_cancel = 2131756582;
    public static final int tf_account_center = 2131756583;
    public static final int tf_account_info = 2131756584;
    public static final int tf_account_list = 2131756585;
    public static final int tf_account_manager = 2131756586;
    public static final int tf_account_name_card = 2131756587;
    public static final int tf_account_need_login = 2131756588;
    public static final int tf_account_nonew_seed = 2131756589;
    public static final int tf_account_see_more = 2131756590;
    public static final int tf_account_unattension = 2131756591;

    /**
     * tf
     */
    public static final int tf_add_feed_start = 2131756592;
    public static final int tf_add_feed_success = 2131756593;
    public static final int tf_alibaba_url = 2131756594;
    public static final int tf_already_favoured = 2131756595;
    public static final int tf_anim = 2131756596;
    public static final int tf_anim_analysis = 2131756597;
    public static final int tf_anim_blow = 2131756598;
    public static final int tf_anim_find_your_world = 2131756599;
    public static final int tf_anim_middle = 2131756600;
    public static final int tf_anim_shake = 2131756601;
    public static final int tf_anim_sub = 2131756602;
    public static final int tf_anim_top = 2131756603;
    public static final int tf_attension_more = 2131756604;
    public static final int tf_attension_random = 2131756605;
    public static final int tf_attension_recommend = 2131756606;
    public static final int tf_attensioned_number_hint = 2131756607;
    public static final int tf_broadcasts = 2131756608;

    /**
     * tlog
     */
    public static final int tlog_auto_close = 2131756804;
    public static final int tlog_level = 2131756805;
    public static final int tlog_module = 2131756806;
    public static final int tlog_pull = 2131756807;

    /**
     * The numbering resumes at 2131756609, right after tf_attensioned_number_hint's neighbours.
     * The tlog block above therefore did not take any of these entry numbers.
     */
    public static final int tf_btn_continue = 2131756609;
    public static final int tf_check_attention_all = 2131756610;
    public static final int tf_close = 2131756611;
    public static final int tf_coment_already_deleted = 2131756612;
    public static final int tf_comment_0 = 2131756613;
    public static final int tf_comment_delete_shoped_item = 2131756614;

    /**
     * The tmall_ and to_ constants are declared in the middle of the tf_ group, yet their IDs
     * (from 2131756808) follow the tlog block, not the tf_ fields around them.
     */
    public static final int tmall_detail_detail_url = 2131756808;
    public static final int tmall_item_detail_url = 2131756809;
    public static final int to_alipay = 2131756810;
    public static final int to_buy = 2131756811;
    public static final int to_item_detail = 2131756812;
    public static final int topdetail_url = 2131756813;
    public static final int topdetail_url_keyword = 2131756814;
    public static final int topitem_url_keyword = 2131756815;
    public static final int topshop_url_regularExpression = 2131756816;
    public static final int toshop_url_keyword = 2131756817;

    /**
     * tf_ numbering picks up again at 2131756615 and runs in steps of one through
     * tf_updated_broadcast at 2131756760.
     */
    public static final int tf_comment_editbox_hint = 2131756615;
    public static final int tf_comment_empty = 2131756616;
    public static final int tf_comment_exit_confirm = 2131756617;
    public static final int tf_comment_exit_confirm_cancel = 2131756618;
    public static final int tf_comment_exit_confirm_yes = 2131756619;
    public static final int tf_comment_favoured = 2131756620;
    public static final int tf_comment_floor = 2131756621;
    public static final int tf_comment_input_hint = 2131756622;
    public static final int tf_comment_load_error = 2131756623;
    public static final int tf_comment_loading = 2131756624;
    public static final int tf_comment_prefix = 2131756625;
    public static final int tf_comment_received = 2131756626;
    public static final int tf_comment_replied = 2131756627;
    public static final int tf_comment_reply_title = 2131756628;
    public static final int tf_comment_send_empty = 2131756629;
    public static final int tf_comment_send_error = 2131756630;
    public static final int tf_comment_sending_content = 2131756631;
    public static final int tf_comment_sending_title = 2131756632;
    public static final int tf_comment_title = 2131756633;
    public static final int tf_common_error = 2131756634;
    public static final int tf_content_empty = 2131756635;
    public static final int tf_delete_contact_info = 2131756636;
    public static final int tf_delete_contact_title = 2131756637;
    public static final int tf_detail_out_link_confirm = 2131756638;
    public static final int tf_detail_title = 2131756639;
    public static final int tf_detail_write = 2131756640;
    public static final int tf_empty_fav_feed = 2131756641;
    public static final int tf_error_content = 2131756642;
    public static final int tf_error_not_support_puglin = 2131756643;
    public static final int tf_fav = 2131756644;
    public static final int tf_fav_feed_sum = 2131756645;
    public static final int tf_favour_failed = 2131756646;
    public static final int tf_favour_success = 2131756647;
    public static final int tf_favour_your_comment = 2131756648;
    public static final int tf_feed_deleted = 2131756649;
    public static final int tf_feed_header_focuse = 2131756650;
    public static final int tf_feed_header_focuse_tip = 2131756651;
    public static final int tf_feed_header_focuse_tip_hint = 2131756652;
    public static final int tf_feed_header_login = 2131756653;
    public static final int tf_feed_header_tip = 2131756654;
    public static final int tf_feed_title = 2131756655;
    public static final int tf_follow_success = 2131756656;
    public static final int tf_get_data_failed = 2131756657;
    public static final int tf_hot_tv_broadcast = 2131756658;
    public static final int tf_i_receive_favour = 2131756659;
    public static final int tf_im_message = 2131756660;
    public static final int tf_item_sold_count_des = 2131756661;
    public static final int tf_loading = 2131756662;
    public static final int tf_look = 2131756663;
    public static final int tf_look_sub = 2131756664;
    public static final int tf_may_interest = 2131756665;
    public static final int tf_menu_blowing = 2131756666;
    public static final int tf_menu_qrcode = 2131756667;
    public static final int tf_menu_search = 2131756668;
    public static final int tf_menu_square = 2131756669;
    public static final int tf_more_his_follows = 2131756670;
    public static final int tf_msg = 2131756671;
    public static final int tf_msg_list_title = 2131756672;
    public static final int tf_my_comment_list_empty = 2131756673;
    public static final int tf_my_fav = 2131756674;
    public static final int tf_my_favour_list_empty = 2131756675;
    public static final int tf_my_favours = 2131756676;
    public static final int tf_my_favs = 2131756677;
    public static final int tf_my_follow = 2131756678;
    public static final int tf_my_follow_sub = 2131756679;
    public static final int tf_my_follows = 2131756680;
    public static final int tf_my_msg_center = 2131756681;
    public static final int tf_my_reply_comment = 2131756682;
    public static final int tf_no_account = 2131756683;
    public static final int tf_no_contact_info = 2131756684;
    public static final int tf_no_network = 2131756685;
    public static final int tf_not_follow = 2131756686;
    public static final int tf_not_supportwxmsg = 2131756687;
    public static final int tf_official = 2131756688;
    public static final int tf_official_sub = 2131756689;
    public static final int tf_operation_failed = 2131756690;
    public static final int tf_please_insert_sd = 2131756691;
    public static final int tf_popup_cancel = 2131756692;
    public static final int tf_popup_feed = 2131756693;
    public static final int tf_popup_reply = 2131756694;
    public static final int tf_popup_save_image = 2131756695;
    public static final int tf_private_settings = 2131756696;
    public static final int tf_private_settings_favour = 2131756697;
    public static final int tf_private_settings_favour_sub = 2131756698;
    public static final int tf_private_settings_follow = 2131756699;
    public static final int tf_private_settings_follow_sub = 2131756700;
    public static final int tf_pubaccount_attension_fail = 2131756701;
    public static final int tf_pubaccount_bar_title = 2131756702;
    public static final int tf_pubaccount_btn_attension = 2131756703;
    public static final int tf_pubaccount_btn_cancel_attension = 2131756704;
    public static final int tf_pubaccount_cancel_attension_fail = 2131756705;
    public static final int tf_pubaccount_new_seed_count = 2131756706;
    public static final int tf_pubaccount_text_attensionNO = 2131756707;
    public static final int tf_qrcode = 2131756708;
    public static final int tf_qrcode_name_card = 2131756709;
    public static final int tf_qrcode_scan = 2131756710;
    public static final int tf_qrcode_scan_sub = 2131756711;
    public static final int tf_receive_push = 2131756712;
    public static final int tf_receive_push_detail = 2131756713;
    public static final int tf_received_like = 2131756714;
    public static final int tf_recently_follow = 2131756715;
    public static final int tf_recently_get_failed = 2131756716;
    public static final int tf_recently_not_follow = 2131756717;
    public static final int tf_recommend = 2131756718;
    public static final int tf_recommend_feeds = 2131756719;
    public static final int tf_recommend_sub = 2131756720;
    public static final int tf_recommend_tofollow = 2131756721;
    public static final int tf_remove_feed_start = 2131756722;
    public static final int tf_remove_feed_success = 2131756723;
    public static final int tf_reply_coment_already_deleted = 2131756724;
    public static final int tf_reply_comment_list_empty = 2131756725;
    public static final int tf_reply_none = 2131756726;
    public static final int tf_reply_prefix = 2131756727;
    public static final int tf_reply_refresh_prop = 2131756728;
    public static final int tf_save_image_failed = 2131756729;
    public static final int tf_save_image_success = 2131756730;
    public static final int tf_search = 2131756731;
    public static final int tf_search_account_result_empty = 2131756732;
    public static final int tf_search_edittext_hint = 2131756733;
    public static final int tf_search_sub = 2131756734;
    public static final int tf_select_follow_all = 2131756735;
    public static final int tf_select_nonpic = 2131756736;
    public static final int tf_send = 2131756737;
    public static final int tf_send_item = 2131756738;
    public static final int tf_setting_link = 2131756739;
    public static final int tf_share_to_friend = 2131756740;
    public static final int tf_skip = 2131756741;
    public static final int tf_square_aboutme_all = 2131756742;
    public static final int tf_square_aboutme_buy = 2131756743;
    public static final int tf_square_aboutme_favorite = 2131756744;
    public static final int tf_square_aboutme_like = 2131756745;
    public static final int tf_square_aboutme_subtitle = 2131756746;
    public static final int tf_square_aboutme_title = 2131756747;
    public static final int tf_square_btn_follow = 2131756748;
    public static final int tf_square_btn_followed = 2131756749;
    public static final int tf_square_load_error = 2131756750;
    public static final int tf_square_search_hint = 2131756751;
    public static final int tf_subscription = 2131756752;
    public static final int tf_switch_array = 2131756753;
    public static final int tf_ta_favours = 2131756754;
    public static final int tf_ta_follows = 2131756755;
    public static final int tf_talk_with_ww = 2131756756;
    public static final int tf_tv_lasted_review = 2131756757;
    public static final int tf_update_wangxin = 2131756758;
    public static final int tf_updated = 2131756759;
    public static final int tf_updated_broadcast = 2131756760;
    public static final int tickets_url = 2131756761;
    public static final int tiny_apologize_for_the_delay = 2131756763;
    public static final int tiny_being_init_authorization_panel = 2131756764;
    public static final int tiny_nfc_service_name = 2131756765;
    public static final int tiny_remote_debug_connect_interrupt = 2131756766;
    public static final int tiny_remote_debug_connected = 2131756767;
    public static final int tiny_remote_debug_connecting = 2131756768;
    public static final int tiny_remote_debug_disconnected = 2131756769;
    public static final int tiny_remote_debug_exit_cancel = 2131756770;
    public static final int tiny_remote_debug_exit_confirm = 2131756771;
    public static final int tiny_remote_debug_exit_dialog_title = 2131756772;
    public static final int tiny_remote_debug_hit_break_point = 2131756773;
    public static final int tiny_remote_debug_no_network = 2131756774;
    public static final int tiny_request_bluetooth_permission = 2131756775;
    public static final int tiny_request_camera_permission = 2131756776;
    public static final int tiny_request_contact_permission = 2131756777;
    public static final int tiny_request_location_permission = 2131756778;
    public static final int tiny_request_photo_permission = 2131756780;
    public static final int tiny_request_record_permission = 2131756781;
    public static final int tiny_server_busy_error = 2131756782;
    public static final int tiny_trace_debug_connect_interrupt = 2131756783;
    public static final int tiny_trace_debug_connected = 2131756784;
    public static final int tiny_trace_debug_connecting = 2131756785;
    public static final int tiny_trace_debug_disconnected = 2131756786;

    public static final int tiny_trace_debug_network_connect_interrupt = 2131756790;
    public static final int tiny_trace_debug_network_connected = 2131756791;
    public static final int tiny_trace_debug_network_disconnected = 2131756792;
    public static final int tiny_user_cancel_authorization = 2131756793;
    /**
     * tip
     */
    public static final int tip_title = 2131756796;
    /**
     * tips_
     */
    public static final int tips_not_wifi = 2131756797;
    public static final int tips_not_wifi_cancel = 2131756798;
    public static final int tips_not_wifi_confirm = 2131756799;

    public static final int tr_cp_cancel = 2131756923;
    public static final int tr_cp_locate_failed = 2131756924;
    public static final int tr_cp_locating = 2131756925;
    public static final int tr_cp_no_result = 2131756926;
    public static final int tr_cp_search_hint_text = 2131756927;
    public static final int trace_debug_exit = 2131756928;
    public static final int trade_detail_keyword = 2131756929;
    public static final int traffic_prompt = 2131756930;

    public static final int transform_pubaccount_list = 2131756931;
    /**
     * triver_
     */
    public static final int triver_about = 2131756932;
    public static final int triver_addressbook = 2131756934;
    public static final int triver_addresslist = 2131756935;
    public static final int triver_ai_no_app_info = 2131756936;
    public static final int triver_ai_rpc_error = 2131756937;
    public static final int triver_ai_timeout = 2131756938;
    public static final int triver_appinfo_bad_app_config = 2131756939;
    public static final int triver_appinfo_empty_request_app = 2131756940;
    public static final int triver_appinfo_invalid_app_url = 2131756941;
    public static final int triver_appinfo_invalid_operation = 2131756942;
    public static final int triver_appinfo_jsc_init_timeout = 2131756943;
    public static final int triver_appinfo_launcher_common_error = 2131756944;
    public static final int triver_appinfo_param_error = 2131756945;
    public static final int triver_appinfo_result_empty = 2131756946;
    public static final int triver_appx_check_fail = 2131756947;
    public static final int triver_back_home = 2131756948;
    public static final int triver_bridge_bgcolor_setting_error = 2131756949;
    public static final int triver_bridge_canpulldown_error = 2131756950;
    public static final int triver_bridge_error_prefix = 2131756951;
    public static final int triver_bridge_java_error = 2131756952;
    public static final int triver_bridge_loading_page_bgcolor_setting_error = 2131756953;
    public static final int triver_bridge_pull_refresh_error = 2131756954;
    public static final int triver_bridge_pulldown_error = 2131756955;
    public static final int triver_bridge_pulldown_no_support = 2131756956;
    public static final int triver_bridge_setting_error = 2131756957;
    public static final int triver_camera = 2131756958;
    public static final int triver_cart = 2131756959;
    public static final int triver_clear_cache = 2131756960;
    public static final int triver_clear_cache_btn = 2131756961;
    public static final int triver_core_auth = 2131756962;
    public static final int triver_core_cancel = 2131756963;
    public static final int triver_core_grant = 2131756964;
    public static final int triver_core_network_request_error = 2131756965;
    public static final int triver_core_shouquan = 2131756966;
    public static final int triver_core_shouquan_title = 2131756967;
    public static final int triver_core_sure = 2131756968;
    public static final int triver_core_xuzhi = 2131756969;
    public static final int triver_core_xz = 2131756970;

    public static final int triver_ctn_engine_init_fail = 2131756971;
    public static final int triver_ctn_launch_no_url = 2131756972;
    public static final int triver_extension_allow_app_do = 2131756973;
    public static final int triver_extension_default_link = 2131756974;
    public static final int triver_get_open_info_device_permission = 2131756975;
    public static final int triver_get_openinfo_device_permission = 2131756976;
    public static final int triver_get_scope_info_error = 2131756977;
    public static final int triver_kit_about = 2131756978;
    public static final int triver_kit_auth_setting = 2131756979;
    public static final int triver_kit_backto_home = 2131756980;
    public static final int triver_kit_backto_home_2 = 2131756981;
    public static final int triver_kit_cancel_follow_success = 2131756982;
    public static final int triver_kit_close = 2131756983;
    public static final int triver_kit_close_debug = 2131756984;
    public static final int triver_kit_close_page = 2131756985;
    public static final int triver_kit_comment = 2131756987;
    public static final int triver_kit_custom_store_menu = 2131756988;
    public static final int triver_kit_follow = 2131756989;
    public static final int triver_kit_follow_error_and_retry = 2131756990;
    public static final int triver_kit_followed = 2131756991;
    public static final int triver_kit_i_wantto_feedback = 2131756992;
    public static final int triver_kit_loading_tip = 2131756993;
    public static final int triver_kit_open_debug = 2131756994;
    public static final int triver_kit_refresh_page = 2131756996;
    public static final int triver_kit_refresh_tip = 2131756997;
    public static final int triver_kit_share = 2131756998;
    public static final int triver_loading = 2131756999;
    public static final int triver_location = 2131757000;
    public static final int triver_microphone = 2131757001;
    public static final int triver_more = 2131757002;
    public static final int triver_must_update_info = 2131757003;
    public static final int triver_no_setting_hint = 2131757004;
    public static final int triver_notification = 2131757005;
    public static final int triver_open_one_permission = 2131757006;
    public static final int triver_open_permission_btn = 2131757007;
    public static final int triver_open_pullrefresh_tip = 2131757008;
    public static final int triver_open_refresh_tip = 2131757009;
    public static final int triver_open_releaserefresh_tip = 2131757010;
    public static final int triver_permissions_denied_msg = 2131757011;
    public static final int triver_photo = 2131757012;
    public static final int triver_pkg_plugin_req_error = 2131757013;
    public static final int triver_pkg_plugin_unzip_error = 2131757014;
    public static final int triver_pkg_req_error = 2131757015;
    public static final int triver_pkg_req_timeout = 2131757016;
    public static final int triver_pkg_unzip_error = 2131757017;
    public static final int triver_scope_allow_get_my_info = 2131757020;
    public static final int triver_scope_setting = 2131757021;
    public static final int triver_scopt_allow_get_my_info = 2131757022;
    public static final int triver_service = 2131757023;
    public static final int triver_share = 2131757024;
    public static final int triver_shopping_mini_app = 2131757025;
    public static final int triver_start_replace = 2131757026;
    public static final int triver_subscibed = 2131757027;
    public static final int triver_system_error = 2131757028;
    public static final int triver_system_error_and_retry = 2131757029;
    public static final int triver_tb_option_select_button_text = 2131757030;
    public static final int triver_tb_option_select_title_text = 2131757031;
    public static final int triver_tools_refresh_tip = 2131757032;
    public static final int triver_update_tip = 2131757033;
    public static final int triver_userinfo = 2131757034;
    public static final int triver_version_too_lower = 2131757035;
    public static final int triver_wait_tip = 2131757060;
    public static final int triver_wait_tip2 = 2131757061;
    public static final int triver_wait_title = 2131757062;
    public static final int triver_want_to_suggesion = 2131757063;
    /**
     * ttid
     */
    public static final int ttid = 2131757064;
    /**
     * ttid and ttidStore are separate entries with consecutive IDs, 2131757064 and 2131757065.
     */
    public static final int ttidStore = 2131757065;
    /**
     * tuituiwap_url
     */
    public static final int tuituiwap_url = 2131757066;
    /**
     * uik
     */
    public static final int uik_default_empty_subtitle = 2131757070;
    public static final int uik_default_empty_title = 2131757071;
    public static final int uik_default_error_subtitle = 2131757072;
    public static final int uik_default_error_title = 2131757073;
    public static final int uik_default_rule = 2131757074;
    public static final int uik_error_subtitle = 2131757075;
    public static final int uik_error_title = 2131757077;
    /**
     * Names may start with digits after the prefix, as in uik_icon_1111. They are still valid Java
     * identifiers because they begin with a letter.
     */
    public static final int uik_icon_1111 = 2131757080;
    public static final int uik_icon_1212 = 2131757081;
    public static final int uik_icon_38 = 2131757082;

    public static final int uik_icon_activity = 2131757083;
    public static final int uik_icon_activity_fill = 2131757084;
    public static final int uik_icon_add = 2131757085;
    public static final int uik_icon_add_light = 2131757086;
    public static final int uik_icon_address_book = 2131757087;
    public static final int uik_icon_album = 2131757088;
    public static final int uik_icon_all = 2131757089;
    public static final int uik_icon_appreciate = 2131757090;
    public static final int uik_icon_appreciate_fill = 2131757091;
    public static final int uik_icon_appreciate_fill_light = 2131757092;
    public static final int uik_icon_appreciate_light = 2131757093;
    public static final int uik_icon_appreciated_fill = 2131757094;
    public static final int uik_icon_apps = 2131757095;
    public static final int uik_icon_arrow_left_fill = 2131757096;
    public static final int uik_icon_arrow_up_fill = 2131757097;
    public static final int uik_icon_ask = 2131757098;
    public static final int uik_icon_ask_fill = 2131757099;
    public static final int uik_icon_attention = 2131757100;
    public static final int uik_icon_attention_favor = 2131757101;
    public static final int uik_icon_attention_favor_fill = 2131757102;
    public static final int uik_icon_attention_fill = 2131757103;
    public static final int uik_icon_attention_forbid = 2131757104;
    public static final int uik_icon_attention_forbid_fill = 2131757105;
    public static final int uik_icon_attention_light = 2131757106;
    public static final int uik_icon_auction = 2131757107;
    public static final int uik_icon_baby = 2131757108;
    public static final int uik_icon_baby_fill = 2131757109;
    public static final int uik_icon_back = 2131757110;
    public static final int uik_icon_back_android = 2131757111;
    public static final int uik_icon_back_android_light = 2131757112;
    public static final int uik_icon_back_delete = 2131757113;
    public static final int uik_icon_back_light = 2131757114;
    public static final int uik_icon_backward_fill = 2131757115;
    public static final int uik_icon_bad = 2131757116;
    public static final int uik_icon_bar_code = 2131757117;
    public static final int uik_icon_big = 2131757118;
    public static final int uik_icon_bomb = 2131757119;
    public static final int uik_icon_bomb_fill = 2131757120;
    public static final int uik_icon_brand = 2131757121;
    public static final int uik_icon_brand_fill = 2131757122;
    public static final int uik_icon_brand_sale = 2131757123;
    public static final int uik_icon_brand_sale_fill = 2131757124;
    public static final int uik_icon_broadcast_fill = 2131757125;
    public static final int uik_icon_calendar = 2131757126;
    public static final int uik_icon_camera = 2131757127;
    public static final int uik_icon_camera_add = 2131757128;
    public static final int uik_icon_camera_fill = 2131757129;
    public static final int uik_icon_camera_light = 2131757130;
    public static final int uik_icon_camera_rotate = 2131757131;
    public static final int uik_icon_cardboard = 2131757132;
    public static final int uik_icon_cardboard_fill = 2131757133;
    public static final int uik_icon_cardboard_forbid = 2131757134;
    public static final int uik_icon_cart = 2131757135;
    public static final int uik_icon_cart_fill = 2131757136;
    public static final int uik_icon_cart_fill_light = 2131757137;
    public static final int uik_icon_cart_light = 2131757138;
    public static final int uik_icon_cascades = 2131757139;
    public static final int uik_icon_change_light = 2131757140;
    public static final int uik_icon_check = 2131757141;
    public static final int uik_icon_choiceness = 2131757142;
    public static final int uik_icon_choiceness_fill = 2131757143;
    public static final int uik_icon_circle = 2131757144;
    public static final int uik_icon_circle_fill = 2131757145;
    public static final int uik_icon_close = 2131757146;
    public static final int uik_icon_close_light = 2131757147;
    public static final int uik_icon_clothes = 2131757148;
    public static final int uik_icon_clothes_fill = 2131757149;
    public static final int uik_icon_coffee = 2131757150;
    public static final int uik_icon_coin = 2131757151;
    public static final int uik_icon_command = 2131757152;
    public static final int uik_icon_command_fill = 2131757153;
    public static final int uik_icon_comment = 2131757154;
    public static final int uik_icon_comment_fill = 2131757155;
    public static final int uik_icon_comment_fill_light = 2131757156;
    public static final int uik_icon_comment_light = 2131757157;
    public static final int uik_icon_community = 2131757158;
    public static final int uik_icon_community_fill = 2131757159;
    public static final int uik_icon_community_fill_light = 2131757160;
    public static final int uik_icon_community_light = 2131757161;
    public static final int uik_icon_copy = 2131757162;
    public static final int uik_icon_countdown = 2131757163;
    public static final int uik_icon_countdown_fill = 2131757164;
    public static final int uik_icon_crazy = 2131757165;
    public static final int uik_icon_crazy_fill = 2131757166;
    public static final int uik_icon_creative = 2131757167;
    public static final int uik_icon_creative_fill = 2131757168;
    public static final int uik_icon_crown = 2131757169;
    public static final int uik_icon_crown_fill = 2131757170;
    public static final int uik_icon_cut = 2131757171;
    public static final int uik_icon_delete = 2131757172;
    public static final int uik_icon_delete_fill = 2131757173;
    public static final int uik_icon_delete_light = 2131757174;
    public static final int uik_icon_deliver = 2131757175;
    public static final int uik_icon_deliver_fill = 2131757176;
    public static final int uik_icon_discover = 2131757177;
    public static final int uik_icon_discover_fill = 2131757178;
    public static final int uik_icon_down = 2131757179;
    public static final int uik_icon_down_light = 2131757180;
    public static final int uik_icon_dress = 2131757181;
    public static final int uik_icon_edit = 2131757182;
    public static final int uik_icon_edit_light = 2131757183;
    public static final int uik_icon_emoji = 2131757184;
    public static final int uik_icon_emoji_add = 2131757185;
    public static final int uik_icon_emoji_fill = 2131757186;
    public static final int uik_icon_emoji_flash_fill = 2131757187;
    public static final int uik_icon_emoji_light = 2131757188;
    public static final int uik_icon_evaluate = 2131757189;
    public static final int uik_icon_evaluate_fill = 2131757190;
    public static final int uik_icon_exit = 2131757191;
    public static final int uik_icon_explore = 2131757192;
    public static final int uik_icon_explore_fill = 2131757193;
    public static final int uik_icon_expressman = 2131757194;
    public static final int uik_icon_favor = 2131757195;
    public static final int uik_icon_favor_fill = 2131757196;
    public static final int uik_icon_favor_fill_light = 2131757197;
    public static final int uik_icon_favor_light = 2131757198;
    public static final int uik_icon_female = 2131757199;
    public static final int uik_icon_file = 2131757200;
    public static final int uik_icon_filter = 2131757201;
    public static final int uik_icon_flash_light_close = 2131757202;
    public static final int uik_icon_flash_light_open = 2131757203;
    public static final int uik_icon_flashbuy = 2131757204;
    public static final int uik_icon_flashbuy_fill = 2131757205;
    public static final int uik_icon_focus = 2131757206;
    public static final int uik_icon_fold = 2131757207;
    public static final int uik_icon_footprint = 2131757208;
    public static final int uik_icon_form = 2131757209;
    public static final int uik_icon_form_favor_light = 2131757210;
    public static final int uik_icon_form_fill = 2131757211;
    public static final int uik_icon_form_fill_light = 2131757212;
    public static final int uik_icon_form_light = 2131757213;
    public static final int uik_icon_forward = 2131757214;
    public static final int uik_icon_forward_fill = 2131757215;
    public static final int uik_icon_friend = 2131757216;
    public static final int uik_icon_friend_add = 2131757217;
    public static final int uik_icon_friend_add_fill = 2131757218;
    public static final int uik_icon_friend_add_light = 2131757219;
    public static final int uik_icon_friend_famous = 2131757220;
    public static final int uik_icon_friend_favor = 2131757221;
    public static final int uik_icon_friend_fill = 2131757222;
    public static final int uik_icon_friend_light = 2131757223;
    public static final int uik_icon_friend_settings_light = 2131757224;
    public static final int uik_icon_full = 2131757225;
    public static final int uik_icon_furniture = 2131757226;
    public static final int uik_icon_game = 2131757227;
    public static final int uik_icon_global = 2131757228;
    public static final int uik_icon_global_light = 2131757229;
    public static final int uik_icon_goods = 2131757230;
    public static final int uik_icon_goods_favor = 2131757231;
    public static final int uik_icon_goods_favor_light = 2131757232;
    public static final int uik_icon_goods_fill = 2131757233;
    public static final int uik_icon_goods_hot_fill = 2131757234;
    public static final int uik_icon_goods_light = 2131757235;
    public static final int uik_icon_goods_new = 2131757236;
    public static final int uik_icon_goods_new_fill = 2131757237;
    public static final int uik_icon_goods_new_fill_light = 2131757238;
    public static final int uik_icon_goods_new_light = 2131757239;
    public static final int uik_icon_group = 2131757240;
    public static final int uik_icon_group_fill = 2131757241;
    public static final int uik_icon_group_fill_light = 2131757242;
    public static final int uik_icon_group_light = 2131757243;
    public static final int uik_icon_haodian = 2131757244;
    public static final int uik_icon_home = 2131757245;
    public static final int uik_icon_home_fill = 2131757246;
    public static final int uik_icon_home_fill_light = 2131757247;
    public static final int uik_icon_home_light = 2131757248;
    public static final int uik_icon_hot = 2131757249;
    public static final int uik_icon_hot_fill = 2131757250;
    public static final int uik_icon_hot_light = 2131757251;
    public static final int uik_icon_hua = 2131757252;
    public static final int uik_icon_info = 2131757253;
    public static final int uik_icon_info_fill = 2131757254;
    public static final int uik_icon_ju = 2131757255;
    public static final int uik_icon_juhuasuan = 2131757256;
    public static final int uik_icon_keyboard = 2131757257;
    public static final int uik_icon_keyboard_light = 2131757258;
    public static final int uik_icon_light = 2131757259;
    public static final int uik_icon_light_auto = 2131757260;
    public static final int uik_icon_light_fill = 2131757261;
    public static final int uik_icon_light_forbid = 2131757262;
    public static final int uik_icon_like = 2131757263;
    public static final int uik_icon_like_fill = 2131757264;
    public static final int uik_icon_link = 2131757265;
    public static final int uik_icon_list = 2131757266;
    public static final int uik_icon_living = 2131757267;
    public static final int uik_icon_loading = 2131757268;
    public static final int uik_icon_location = 2131757269;
    public static final int uik_icon_location_fill = 2131757270;
    public static final int uik_icon_location_light = 2131757271;
    public static final int uik_icon_lock = 2131757272;
    public static final int uik_icon_magic = 2131757273;
    public static final int uik_icon_mail = 2131757274;
    public static final int uik_icon_male = 2131757275;
    public static final int uik_icon_mall_fill_light = 2131757276;
    public static final int uik_icon_mall_light = 2131757277;
    public static final int uik_icon_mao = 2131757278;
    public static final int uik_icon_mark = 2131757279;
    public static final int uik_icon_mark_fill = 2131757280;
    public static final int uik_icon_medal = 2131757281;
    public static final int uik_icon_medal_fill = 2131757282;
    public static final int uik_icon_medal_fill_light = 2131757283;
    public static final int uik_icon_medal_light = 2131757284;
    public static final int uik_icon_message = 2131757285;
    public static final int uik_icon_message_fill = 2131757286;
    public static final int uik_icon_message_fill_light = 2131757287;
    public static final int uik_icon_message_light = 2131757288;
    public static final int uik_icon_mobile = 2131757289;
    public static final int uik_icon_mobile_fill = 2131757290;
    public static final int uik_icon_mobile_taobao = 2131757291;
    public static final int uik_icon_money_bag = 2131757292;
    public static final int uik_icon_money_bag_fill = 2131757293;
    public static final int uik_icon_more = 2131757294;
    public static final int uik_icon_more_android_light = 2131757295;
    public static final int uik_icon_more_light = 2131757296;
    public static final int uik_icon_move = 2131757297;
    public static final int uik_icon_music_fill = 2131757298;
    public static final int uik_icon_music_forbid_fill = 2131757299;
    public static final int uik_icon_my = 2131757300;
    public static final int uik_icon_my_fill = 2131757301;
    public static final int uik_icon_my_fill_light = 2131757302;
    public static final int uik_icon_my_light = 2131757303;
    public static final int uik_icon_new = 2131757304;
    public static final int uik_icon_new_fill = 2131757305;
    public static final int uik_icon_news = 2131757306;
    public static final int uik_icon_news_fill = 2131757307;
    public static final int uik_icon_news_fill_light = 2131757308;
    public static final int uik_icon_news_hot = 2131757309;
    public static final int uik_icon_news_hot_fill = 2131757310;
    public static final int uik_icon_news_hot_fill_light = 2131757311;
    public static final int uik_icon_news_hot_light = 2131757312;
    public static final int uik_icon_news_light = 2131757313;
    public static final int uik_icon_notice = 2131757314;
    public static final int uik_icon_notice_fill = 2131757315;
    public static final int uik_icon_notice_forbid_fill = 2131757316;
    public static final int uik_icon_notification = 2131757317;
    public static final int uik_icon_notification_fill = 2131757318;
    public static final int uik_icon_notification_forbid_fill = 2131757319;
    public static final int uik_icon_oppose_fill_light = 2131757320;
    public static final int uik_icon_oppose_light = 2131757321;
    public static final int uik_icon_order = 2131757322;
    public static final int uik_icon_paint = 2131757323;
    public static final int uik_icon_paint_fill = 2131757324;
    public static final int uik_icon_pay = 2131757325;
    public static final int uik_icon_people = 2131757326;
    public static final int uik_icon_people_fill = 2131757327;
    public static final int uik_icon_people_list = 2131757328;
    public static final int uik_icon_people_list_light = 2131757329;
    public static final int uik_icon_phone = 2131757330;
    public static final int uik_icon_phone_light = 2131757331;
    public static final int uik_icon_pic = 2131757332;
    public static final int uik_icon_pic_fill = 2131757333;
    public static final int uik_icon_pic_light = 2131757334;
    public static final int uik_icon_pick = 2131757335;
    public static final int uik_icon_play_fill = 2131757336;
    public static final int uik_icon_post = 2131757337;
    public static final int uik_icon_present = 2131757338;
    public static final int uik_icon_present_fill = 2131757339;
    public static final int uik_icon_profile = 2131757340;
    public static final int uik_icon_profile_fill = 2131757341;
    public static final int uik_icon_profile_light = 2131757342;
    public static final int uik_icon_pull_down = 2131757343;
    public static final int uik_icon_pull_left = 2131757344;
    public static final int uik_icon_pull_right = 2131757345;
    public static final int uik_icon_pull_up = 2131757346;
    public static final int uik_icon_punch = 2131757347;
    public static final int uik_icon_punch_light = 2131757348;
    public static final int uik_icon_qi = 2131757349;
    public static final int uik_icon_qiang = 2131757350;
    public static final int uik_icon_qr_code = 2131757351;
    public static final int uik_icon_qr_code_light = 2131757352;
    public static final int uik_icon_question = 2131757353;
    public static final int uik_icon_question_fill = 2131757354;
    public static final int uik_icon_radio = 2131757355;
    public static final int uik_icon_radio_box_fill = 2131757356;
    public static final int uik_icon_rank = 2131757357;
    public static final int uik_icon_rank_fill = 2131757358;
    public static final int uik_icon_read = 2131757359;
    public static final int uik_icon_recharge = 2131757360;
    public static final int uik_icon_recharge_fill = 2131757361;
    public static final int uik_icon_record = 2131757362;
    public static final int uik_icon_record_fill = 2131757363;
    public static final int uik_icon_record_light = 2131757364;
    public static final int uik_icon_redpacket = 2131757365;
    public static final int uik_icon_redpacket_fill = 2131757366;
    public static final int uik_icon_refresh = 2131757367;
    public static final int uik_icon_refresh_light = 2131757368;
    public static final int uik_icon_refund = 2131757369;
    public static final int uik_icon_remind = 2131757370;
    public static final int uik_icon_repair = 2131757371;
    public static final int uik_icon_repair_fill = 2131757372;
    public static final int uik_icon_repeal = 2131757373;
    public static final int uik_icon_return = 2131757374;
    public static final int uik_icon_reward = 2131757375;
    public static final int uik_icon_reward_fill = 2131757376;
    public static final int uik_icon_right = 2131757377;
    public static final int uik_icon_rob = 2131757378;
    public static final int uik_icon_rob_fill = 2131757379;
    public static final int uik_icon_round = 2131757380;
    public static final int uik_icon_round_add = 2131757381;
    public static final int uik_icon_round_add_fill = 2131757382;
    public static final int uik_icon_round_add_light = 2131757383;
    public static final int uik_icon_round_check = 2131757384;
    public static final int uik_icon_round_check_fill = 2131757385;
    public static final int uik_icon_round_close = 2131757386;
    public static final int uik_icon_round_close_fill = 2131757387;
    public static final int uik_icon_round_close_fill_light = 2131757388;
    public static final int uik_icon_round_close_light = 2131757389;
    public static final int uik_icon_round_comment_light = 2131757390;
    public static final int uik_icon_round_crown_fill = 2131757391;
    public static final int uik_icon_round_down = 2131757392;
    public static final int uik_icon_round_down_light = 2131757393;
    public static final int uik_icon_round_favor_fill = 2131757394;
    public static final int uik_icon_round_friend_fill = 2131757395;
    public static final int uik_icon_round_left_fill = 2131757396;
    public static final int uik_icon_round_light_fill = 2131757397;
    public static final int uik_icon_round_like_fill = 2131757398;
    public static final int uik_icon_round_link_fill = 2131757399;
    public static final int uik_icon_round_list_light = 2131757400;
    public static final int uik_icon_round_location_fill = 2131757401;
    public static final int uik_icon_round_menu_fill = 2131757402;
    public static final int uik_icon_round_pay = 2131757403;
    public static final int uik_icon_round_pay_fill = 2131757404;
    public static final int uik_icon_round_people_fill = 2131757405;
    public static final int uik_icon_round_rank_fill = 2131757406;
    public static final int uik_icon_round_record_fill = 2131757407;
    public static final int uik_icon_round_redpacket = 2131757408;
    public static final int uik_icon_round_redpacket_fill = 2131757409;
    public static final int uik_icon_round_right = 2131757410;
    public static final int uik_icon_round_right_fill = 2131757411;
    public static final int uik_icon_round_shop_fill = 2131757412;
    public static final int uik_icon_round_skin_fill = 2131757413;
    public static final int uik_icon_round_text_fill = 2131757414;
    public static final int uik_icon_round_ticket = 2131757415;
    public static final int uik_icon_round_ticket_fill = 2131757416;
    public static final int uik_icon_round_transfer = 2131757417;
    public static final int uik_icon_round_transfer_fill = 2131757418;
    public static final int uik_icon_safe = 2131757419;
    public static final int uik_icon_same = 2131757420;
    public static final int uik_icon_same_fill = 2131757421;
    public static final int uik_icon_scan = 2131757422;
    public static final int uik_icon_scan_light = 2131757423;
    public static final int uik_icon_search = 2131757424;
    public static final int uik_icon_search_light = 2131757425;
    public static final int uik_icon_search_list = 2131757426;
    public static final int uik_icon_search_list_light = 2131757427;
    public static final int uik_icon_selection = 2131757428;
    public static final int uik_icon_selection_fill = 2131757429;
    public static final int uik_icon_send = 2131757430;
    public static final int uik_icon_service = 2131757431;
    public static final int uik_icon_service_fill = 2131757432;
    public static final int uik_icon_service_light = 2131757433;
    public static final int uik_icon_settings = 2131757434;
    public static final int uik_icon_settings_light = 2131757435;
    public static final int uik_icon_shake = 2131757436;
    public static final int uik_icon_share = 2131757437;
    public static final int uik_icon_share_light = 2131757438;
    public static final int uik_icon_shop = 2131757439;
    public static final int uik_icon_shop_fill = 2131757440;
    public static final int uik_icon_shop_light = 2131757441;
    public static final int uik_icon_similar = 2131757442;
    public static final int uik_icon_skin = 2131757443;
    public static final int uik_icon_skin_fill = 2131757444;
    public static final int uik_icon_skin_light = 2131757445;
    public static final int uik_icon_sort = 2131757446;
    public static final int uik_icon_sort_light = 2131757447;
    public static final int uik_icon_sound = 2131757448;
    public static final int uik_icon_sound_light = 2131757449;
    public static final int uik_icon_sponsor = 2131757450;
    public static final int uik_icon_sponsor_fill = 2131757451;
    public static final int uik_icon_sports = 2131757452;
    public static final int uik_icon_square = 2131757453;
    public static final int uik_icon_square_check = 2131757454;
    public static final int uik_icon_square_check_fill = 2131757455;
    public static final int uik_icon_stop = 2131757456;
    public static final int uik_icon_suan = 2131757457;
    public static final int uik_icon_subscription = 2131757458;
    public static final int uik_icon_subscription_light = 2131757459;
    public static final int uik_icon_subtitle_block_light = 2131757460;
    public static final int uik_icon_subtitle_unblock_light = 2131757461;
    public static final int uik_icon_tag = 2131757462;
    public static final int uik_icon_tag_fill = 2131757463;
    public static final int uik_icon_tao = 2131757464;
    public static final int uik_icon_taoqianggou = 2131757465;
    public static final int uik_icon_taoxiaopu = 2131757466;
    public static final int uik_icon_taxi = 2131757467;
    public static final int uik_icon_text = 2131757468;
    public static final int uik_icon_tian = 2131757469;
    public static final int uik_icon_tianmao = 2131757470;
    public static final int uik_icon_ticket = 2131757471;
    public static final int uik_icon_ticket_fill = 2131757472;
    public static final int uik_icon_ticket_money_fill = 2131757473;
    public static final int uik_icon_time = 2131757474;
    public static final int uik_icon_time_fill = 2131757475;
    public static final int uik_icon_tmall = 2131757476;
    public static final int uik_icon_top = 2131757477;
    public static final int uik_icon_triangle_down_fill = 2131757478;
    public static final int uik_icon_triangle_up_fill = 2131757479;
    public static final int uik_icon_unfold = 2131757480;
    public static final int uik_icon_unlock = 2131757481;
    public static final int uik_icon_up_block = 2131757482;
    public static final int uik_icon_upload = 2131757483;
    public static final int uik_icon_upstage = 2131757484;
    public static final int uik_icon_upstage_fill = 2131757485;
    public static final int uik_icon_usefull = 2131757486;
    public static final int uik_icon_usefull_fill = 2131757487;
    public static final int uik_icon_video = 2131757488;
    public static final int uik_icon_video_fill = 2131757489;
    public static final int uik_icon_video_fill_light = 2131757490;
    public static final int uik_icon_video_light = 2131757491;
    public static final int uik_icon_vip = 2131757492;
    public static final int uik_icon_vip_card = 2131757493;
    public static final int uik_icon_vip_code_light = 2131757494;
    public static final int uik_icon_voice = 2131757495;
    public static final int uik_icon_voice_fill = 2131757496;
    public static final int uik_icon_voice_light = 2131757497;
    public static final int uik_icon_wang = 2131757498;
    public static final int uik_icon_wang_fill = 2131757499;
    public static final int uik_icon_wang_light = 2131757500;
    public static final int uik_icon_warn = 2131757501;
    public static final int uik_icon_warn_fill = 2131757502;
    public static final int uik_icon_warn_light = 2131757503;
    public static final int uik_icon_we = 2131757504;
    public static final int uik_icon_we_block = 2131757505;
    public static final int uik_icon_we_fill = 2131757506;
    public static final int uik_icon_we_fill_light = 2131757507;
    public static final int uik_icon_we_light = 2131757508;
    public static final int uik_icon_we_unblock = 2131757509;
    public static final int uik_icon_weibo = 2131757510;
    public static final int uik_icon_wifi = 2131757511;
    public static final int uik_icon_write = 2131757512;
    public static final int uik_icon_write_fill = 2131757513;
    public static final int uik_icon_xiami = 2131757514;
    public static final int uik_icon_xiami_forbid = 2131757515;
    public static final int uik_icon_xiaoheiqun = 2131757516;
    public static final int uik_icon_ye = 2131757517;
    public static final int uik_image_load_error = 2131757518;
    public static final int uik_load_more = 2131757519;
    public static final int uik_load_more_finished = 2131757520;
    public static final int uik_loading = 2131757521;
    public static final int uik_mdBackLabel = 2131757522;
    public static final int uik_mdCancelLabel = 2131757523;
    public static final int uik_mdChooseLabel = 2131757524;
    public static final int uik_mdCustomLabel = 2131757525;
    public static final int uik_mdDoneLabel = 2131757526;
    public static final int uik_mdErrorLabel = 2131757527;
    public static final int uik_mdPresetsLabel = 2131757528;
    public static final int uik_mdStoragePermError = 2131757529;
    public static final int uik_network_error_subtitle = 2131757530;
    public static final int uik_network_error_title = 2131757531;
    public static final int uik_progressText = 2131757532;
    public static final int uik_pull_to_refresh = 2131757533;
    public static final int uik_refresh_arrow = 2131757534;
    public static final int uik_refresh_finished = 2131757535;
    public static final int uik_refreshing = 2131757536;
    public static final int uik_release_to_load = 2131757537;
    public static final int uik_release_to_refresh = 2131757538;
    public static final int uik_save_image = 2131757539;
    public static final int uik_save_image_fail = 2131757540;
    public static final int uik_save_image_fail_full = 2131757541;
    public static final int uik_save_image_fail_get = 2131757542;
    public static final int uik_save_image_success = 2131757543;
    public static final int uik_see_origin = 2131757544;
    public static final int uikit_search_text = 2131757545;

    /**
     * update
     */
    public static final int updata_lephone_text = 2131757551;
    public static final int updata_shakira_text = 2131757552;
    public static final int update_no_network = 2131757553;
    public static final int update_no_sdcard = 2131757554;
    public static final int update_no_sdcard_space = 2131757555;
    public static final int update_notification_downloading = 2131757556;
    public static final int update_notification_error = 2131757557;
    public static final int update_notification_fail = 2131757558;
    public static final int update_notification_finish = 2131757559;
    public static final int update_notification_start = 2131757560;
    public static final int useJinLiApnUriGetter = 2131757569;
    public static final int use_own_lauch_activity = 2131757570;
    public static final int usedticker_url = 2131757571;
    public static final int userTrackEnabled = 2131757572;
    public static final int userTrackLoadAssertLib = 2131757573;
    public static final int userTrackLogEnable = 2131757574;
    public static final int utdid_url = 2131757575;
    public static final int utdid_url_new_task = 2131757576;
    /**
     * video
     */
    public static final int video_loading_faild = 2131757581;
    public static final int video_url = 2131757584;
    public static final int wangwang_h5_url = 2131757585;
    public static final int wap_buy_url = 2131757586;
    /**
     * weapp
     */
    public static final int weapp_url = 2131757587;
    /**
     * webview
     */
    public static final int webview_file_chooser_title = 2131757588;
    /**
     * weex
     */
    public static final int weex_common_error_data = 2131757589;
    public static final int weex_perf_log_switch = 2131757590;
    public static final int weex_performance_log_switch = 2131757591;
    public static final int weitao_cookie_domain = 2131757592;
    public static final int windmill_image_fail_full = 2131757594;
    public static final int windmill_save_image = 2131757595;
    public static final int windmill_save_image_fail = 2131757596;
    public static final int windmill_save_image_fail_get = 2131757597;
    public static final int windmill_save_image_success = 2131757598;
    public static final int windmill_see_origin = 2131757599;
    public static final int window_icon = 2131757600;
    public static final int windvaneU4_switch = 2131757601;
    public static final int wishlist_family_image_url = 2131757602;
    public static final int wishlist_myfamily_h5_url = 2131757603;
    public static final int wl_per_ok = 2131757604;
    public static final int wl_per_set = 2131757605;
    public static final int wml_core_auth = 2131757606;
    public static final int wml_core_cancel = 2131757607;
    public static final int wml_core_grant = 2131757608;
    public static final int wml_core_shouquan = 2131757609;
    public static final int wml_core_sure = 2131757610;
    public static final int wml_core_xuzhi = 2131757611;
    public static final int wml_core_xz = 2131757612;
    public static final int wml_default_empty_subtitle = 2131757613;
    public static final int wml_default_empty_title = 2131757614;
    public static final int wml_default_error_subtitle = 2131757615;
    public static final int wml_default_error_title = 2131757616;
    public static final int wml_default_rule = 2131757617;
    public static final int wml_default_single_remote_process_name = 2131757618;
    public static final int wml_disfavor_success_v2 = 2131757619;
    public static final int wml_error_subtitle = 2131757620;
    public static final int wml_error_title = 2131757621;
    public static final int wml_favor = 2131757622;
    public static final int wml_favor_fail_hint = 2131757623;
    public static final int wml_favor_hint = 2131757624;
    public static final int wml_favor_hint_v2 = 2131757625;
    public static final int wml_favor_success_hint = 2131757626;
    public static final int wml_favor_success_subtitle = 2131757627;
    public static final int wml_favor_success_toast = 2131757628;
    public static final int wml_favored = 2131757629;
    public static final int wml_icon_back = 2131757630;
    public static final int wml_icon_close = 2131757631;
    public static final int wml_network_error_subtitle = 2131757632;
    public static final int wml_network_error_title = 2131757633;
    public static final int wml_progressText = 2131757634;
    public static final int wml_unfavor_fail_hint = 2131757635;
    public static final int wml_unfavor_success_hint = 2131757636;
    public static final int ww_massage_url = 2131757637;
    public static final int ww_url = 2131757638;
    public static final int ww_url_keyword = 2131757639;
    public static final int wwwap_url_keyword = 2131757640;
    /**
     * wx
     */
    public static final int wx_download_url = 2131757642;
    public static final int wx_msg_expression = 2131757656;
    public static final int zh_helper_url = 2131757685;

}
