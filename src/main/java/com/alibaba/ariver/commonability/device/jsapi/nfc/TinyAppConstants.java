package com.alibaba.ariver.commonability.device.jsapi.nfc;

/**
 * Key names for NFC and HCE data passed between components; senders and receivers must use the
 * same strings.
 */
public class TinyAppConstants {
    /**
     * Key for the APDU command
     */
    public static final String KEY_APDU_COMMAND = "key_apdu_command";

    /**
     * Key for the deactivation reason
     */
    public static final String KEY_DEACTIVATED_REASON = "key_on_deactivated_reason";

    /**
     * Key for the AID list
     */
    public static final String KEY_AID_LIST = "key_aid_list";

    /**
     * Key for the event type
     */
    public static final String KEY_EVENT_TYPE = "key_event_type";
    /**
     * Key for the app id
     */
    public static final String KEY_APP_ID = "key_app_id";

    /**
     * hce result's key
     */
    public static final String KEY_RESULT_RECEIVER = "HCE_Result_Receiver";
}
