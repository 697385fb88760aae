package com.alibaba.ariver.tracedebug;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int ariver_websocket_server_spec_sec_ws_proto_not_req = 2131755357;
        public static final int ariver_websocket_unknow_error = 2131755360;
        public static final int ariver_websocket_connection_timeout = 2131755352;
        public static final int ariver_websocket_url_invalid = 2131755362;
        public static final int ariver_websocket_unable_alloc_mem_to_read = 2131755359;
        public static final int ariver_websocket_invalid_sec_ws_accept_resp = 2131755354;
        public static final int ariver_websocket_not_wss = 2131755355;
        public static final int ariver_websocket_already_connected = 2131755350;
        public static final int ariver_websocket_ssl_handshake_error = 2131755358;
        public static final int ariver_websocket_cannot_send_until_connection_is_open = 2131755351;
        public static final int ariver_websocket_placeholder = 2131755356;
        public static final int ariver_websocket_error_writing_to_stream = 2131755353;
        public static final int ariver_websocket_url_empty = 2131755361;
        public static final int app_name = 2131755316;
        public static final int trace_debug_exit = 2131756928;

        /**
         * tiny
         */
        public static final int tiny_being_init_authorization_panel = 2131756764;
        public static final int tiny_apologize_for_the_delay = 2131756763;
        public static final int tiny_request_maincity_permission = 2131756779;
        public static final int tiny_request_contact_permission = 2131756777;
        public static final int tiny_user_cancel_authorization = 2131756793;
        public static final int tiny_request_photo_permission = 2131756780;
        public static final int tiny_request_location_permission = 2131756778;
        public static final int tiny_request_record_permission = 2131756781;
        public static final int api_error_no_storage_permission = 2131755313;
        public static final int ariver_engine_api_authorization_error = 2131755327;
        public static final int tiny_request_bluetooth_permission = 2131756775;
        public static final int ariver_engine_api_forbidden_error = 2131755328;
        public static final int tiny_server_busy_error = 2131756782;
        public static final int ariver_engine_api_user_not_grant = 2131755330;
        public static final int tiny_trace_debug_connect_interrupt = 2131756783;
        public static final int tiny_trace_debug_connected = 2131756784;
        public static final int tiny_request_camera_permission = 2131756776;
        public static final int tiny_trace_debug_connecting = 2131756785;
        public static final int tiny_trace_debug_disconnected = 2131756786;
        public static final int tiny_trace_debug_experience_connect_interrupt = 2131756787;
        public static final int tiny_trace_debug_experience_connected = 2131756788;
        public static final int tiny_trace_debug_experience_disconnected = 2131756789;
        public static final int tiny_trace_debug_network_connect_interrupt = 2131756790;
        public static final int tiny_trace_debug_network_connected = 2131756791;
        public static final int tiny_trace_debug_network_disconnected = 2131756792;

        private string() {
        }
    }

    public static final class anim {
        public static final int ariver_fragment_translate_in_left_default = 2130772021;
        public static final int ariver_fragment_translate_in_right_default = 2130772023;
        public static final int ariver_fragment_translate_out_left_default = 2130772025;
        public static final int ariver_fragment_translate_out_right_default = 2130772027;

        private anim() {
        }

    }

    public static final class layout {
        public static final int trace_debug_modal = 2131493697;

        private layout() {
        }
    }

    public static final class id {
        public static final int remote_debug_text = 2131363851;
        public static final int remote_debug_exit = 2131363850;

        private id() {
        }

    }

    public static final class drawable {
        public static final int trace_debug_exit_btn_bg = 2131232657;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int ariver_title_height = 2131165379;

        private dimen() {
        }
    }


    public static final class color {
        public static final int default_trace_debug_modal_bg_color = 2131100038;
        public static final int trace_debug_state_exit_button_color = 2131100674;
        public static final int console_container_background = 2131099989;
        public static final int console_toggle_button_background = 2131099990;

        private color() {
        }
    }

    public static final class raw {
        public static final int dom_structure = 2131689488;
        public static final int dom_size = 2131689487;
        public static final int images = 2131689507;
        public static final int single_image = 2131689523;

        private raw() {
        }
    }

}
