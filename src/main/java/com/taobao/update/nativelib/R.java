package com.taobao.update.nativelib;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int dialog_main_hide_amination = 2130772056;
        public static final int dialog_main_show_amination = 2130772057;
        public static final int dialog_root_hide_amin = 2130772058;
        public static final int dialog_root_show_amin = 2130772059;

    }

    public static final class color {
        private color() {
        }

        public static final int B_A = 2131099652;
        public static final int C_white = 2131099675;
        public static final int E_black_light_3 = 2131099684;
        public static final int F_black_light_4 = 2131099700;
        public static final int G = 2131099702;
        public static final int G_black_light_5 = 2131099704;
        public static final int H_orange_light_1 = 2131099707;
        public static final int K_black_light_6 = 2131099714;
        public static final int T = 2131099742;
        public static final int orange = 2131100320;
        public static final int thumbColor = 2131100654;

        public static final int transparent = 2131100675;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int atlas_waitview = 2131230980;
        public static final int background_transparent = 2131230999;
        public static final int bundle_bg = 2131231037;
        public static final int button_bg_gray = 2131231043;
        public static final int button_bg_normal = 2131231045;
        public static final int button_text_normal = 2131231076;
        public static final int checkbox = 2131231109;
        public static final int checkbox_locked = 2131231111;
        public static final int checkbox_locked_unchecked = 2131231112;
        public static final int checkbox_normal = 2131231113;
        public static final int checkbox_on = 2131231114;

        public static final int dialog_background = 2131231184;
        public static final int progress = 2131231923;
        public static final int progress_bg = 2131231924;
        public static final int progress_drawable = 2131231929;
        public static final int progress_horizontal_bg = 2131231930;

        public static final int shape_button_gray_dw = 2131232061;
        public static final int shape_button_gray_nm = 2131232062;
        public static final int shape_button_normal_ds = 2131232067;
        public static final int shape_button_normal_dw = 2131232068;
        public static final int shape_button_normal_gray_dw = 2131232070;
        public static final int shape_button_normal_gray_nm = 2131232071;
        public static final int shape_button_normal_nm = 2131232074;

    }

    public static final class id {
        private id() {
        }

        public static final int at_circularProgress = 2131362156;

        public static final int downloadBar = 2131362596;

        public static final int downloadImage = 2131362597;
        public static final int downloadText = 2131362598;

        public static final int line = 2131363175;

        public static final int message_scrollView = 2131363339;
        public static final int pb1 = 2131363661;
        public static final int shape_bacground = 2131364042;
        public static final int tvUpdatePercent = 2131364733;

        public static final int update_button_accept = 2131364999;
        public static final int update_button_cancel = 2131365000;
        public static final int update_contentDialog = 2131365001;
        public static final int update_dialog_content = 2131365003;
        public static final int update_dialog_rootView = 2131365004;
        public static final int update_message = 2131365006;
        public static final int update_title = 2131365009;

    }

    public static final class layout {
        private layout() {
        }

        public static final int atlas_progress = 2131493014;
        public static final int update_coerce = 2131493815;
        public static final int update_dialog = 2131493816;

        public static final int update_notification = 2131493818;

    }

    public static final class string {
        private string() {
        }

        public static final int atlasdd_deploy_sucess_tip = 2131755364;

        public static final int confirm_forceupdate_cancel = 2131755435;
        public static final int confirm_forceupdate_install = 2131755436;
        public static final int confirm_install_hint = 2131755437;
        public static final int confirm_install_hint1 = 2131755438;

        public static final int dialog_message_update_newversion = 2131755505;
        public static final int dialog_title_update_progress = 2131755506;
        public static final int exit = 2131755536;

        public static final int install = 2131755741;

        public static final int notice_errorupdate = 2131755978;
        public static final int notice_noupdate = 2131755981;
        public static final int notice_undercapacity = 2131755982;
        public static final int notice_update_app = 2131755984;
        public static final int notice_update_checking = 2131755985;
        public static final int notice_update_err_io = 2131755986;
        public static final int notice_update_err_md5 = 2131755987;
        public static final int notice_update_err_network = 2131755988;
        public static final int notice_update_err_nonetwork = 2131755989;
        public static final int notice_update_err_url = 2131755990;
        public static final int notice_update_service_err = 2131755991;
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
    }

    public static final class style {
        private style() {
        }

        public static final int atlas_default_dialog = 2131821354;
    }
}
