package com.taobao.message.chat.page.chat.chatparser;

/**
 * Result codes from chat intent parsing; zero means success and every failure is negative.
 */
public class ChatInentParserConstant {

    public static final String TAG = "ChatIntentParser";
    //is success
    public static final int CODE_SUCCESS = 0;
    //params is null when load
    public static final int CODE_PARAM_NULL_WHEN_RENDER = -100;
    //because targetId is null when load conversation
    public static final int CODE_TARGET_NULL_WHEN_LOAD_CONVERSATION = -101;
    //loading conversation by ccode is faile
    public static final int CODE_REQUEST_CONVERSATION_BY_CCODE_FAILE = -102;
    //loading conversation by targetId is faile
    public static final int CODE_REQUEST_CONVERSATION_BY_TARGET_FAILE = -103;
    //param1 is null when load service
    public static final int CODE_SERVICE_NULL_TAG_CCODE = -104;
    //param2 is null when load service
    public static final int CODE_SERVICE_NULL_TAG_TARGET = -105;
    //param1 is null when load conversation
    public static final int CODE_CONVERSATION_NULL_TAG_CCODE = -106;
    //param2 is null when load conversation
    public static final int CODE_CONVERSATION_NULL_TAG_TARGET = -107;


    /**
     * Codes from -108 on come after the null-parameter codes; new codes should take the next
     * unused negative number.
     */
    public static final int CODE_CVS_TYPES_MAPPER_FAILE  = -108;
    public static final int CODE_DTALK_LOGIN_FAILE  = -109;
    public static final int CODE_DTALK_CCODE_TO_CONVERSATION_FAILE  = -110;
    /**
     * Parse end and direct complete share the negative range, so callers should not treat every
     * negative code as an error.
     */
    public static final int CODE_PARSE_END = -111;
    public static final int CODE_DIRECT_COMPLETE = -112;

}
