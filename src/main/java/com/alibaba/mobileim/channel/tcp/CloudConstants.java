/*
 * Holds numeric result codes for these requests and maps a code to a readable label. The 55xxx
 * codes cover server and operation failures, the 500xx codes cover parameter and protocol
 * problems, and the 51xxx codes cover authentication. getErroInfoByCode is the only logic here; it
 * is a pure lookup with a fixed fallback string.
 */
package com.alibaba.mobileim.channel.tcp;

public class CloudConstants {
	public final static int SERVER_INTERNAL_ERROR = 55000;
	public final static int GET_ROAMING_STATUS_ERROR = 55001;
	public final static int SET_ROAMING_STATUS_ERROR = 55002;
	public final static int GET_RECENT_CONTACT_ERROR = 55003;
	public final static int DEL_RECENT_CONTACT_ERROR = 55004;
	public final static int GET_P2P_MSG_ERROR = 55009;
	public final static int GET_TRIBE_MSG_ERROR = 55010;
    /**
     * Its value is in the 500xx range even though it is listed with the 55xxx codes; the switch
     * below still labels it by name.
     */
    public final static int AUTH_INVALID_NEXTKEY = 50025;
	
	public final static int PARAM_LACK_ERROR = 50001;
	public final static int PARAM_TYPE_ERROR = 50002;
	public final static int OPTYPE_INVALID_ERROR = 50003;
	public final static int JSON_PARSE_ERROR = 50004;
	public final static int ACCOUNT_INVALID_ERROR = 50005;
	public final static int TIME_RANGE_ERROR = 50006;
	public final static int COUNT_INVALID_ERROR = 50007;
	
	public static final int AUTH_ERROR = 51000;
	public static final int AUTH_ERR_TOKEN_ERROR = 51001;
	public static final int AUTH_ERR_QUERY_PWD_ERROR = 51002;
	public static final int AUTH_ERR_TIME_OUT = 51003;
	public static final int AUTH_ERR_DATA_NOSAVE = 51004;
	public static final int AUTH_ERR_QTIME_OUT_OF_RANGE = 51005;

    public static final int OUT_PARAM_INVALID_ERROR = 50013;
    public static final int CMD_PARAM_INVALID_ERROR = 50014;
    public static final int UID_PARAM_INVALID_ERROR = 50015;
    public static final int STAT_PARAM_INVALID_ERROR = 50016;
    public static final int CAS_PROTOCOL_ID_INVALID_ERROR = 50017;
    public static final int CAS_UNPACK_PACKAGE_ERROR = 50018;
    
    public final static int UNKNOW_ERROR_CODE = 60000;
    
    /**
     * Returns the constant's own name for each code that has a case, so getErroInfoByCode(50007)
     * gives "COUNT_INVALID_ERROR". JSON_PARSE_ERROR is the one label that differs from its name:
     * 50004 gives "Req Param JSON_PARSE_ERROR". Codes with no case, such as 50006
     * (TIME_RANGE_ERROR), 51005 (AUTH_ERR_QTIME_OUT_OF_RANGE) or any unlisted number, fall through
     * to "Unknown error".
     */
    public static String getErroInfoByCode(int code){
    	switch (code) {
		case PARAM_LACK_ERROR:
			return "PARAM_LACK_ERROR";
		case PARAM_TYPE_ERROR:
			return "PARAM_TYPE_ERROR";
		case OPTYPE_INVALID_ERROR:
			return "OPTYPE_INVALID_ERROR";
		case JSON_PARSE_ERROR:
			return "Req Param JSON_PARSE_ERROR";
		case ACCOUNT_INVALID_ERROR:
			return "ACCOUNT_INVALID_ERROR";
		case COUNT_INVALID_ERROR:
			return "COUNT_INVALID_ERROR";
		case AUTH_INVALID_NEXTKEY:
			return "AUTH_INVALID_NEXTKEY";
		case AUTH_ERROR:
			return "AUTH_ERROR";
		case AUTH_ERR_TOKEN_ERROR:
			return "AUTH_ERR_TOKEN_ERROR";
		case AUTH_ERR_QUERY_PWD_ERROR:
			return "AUTH_ERR_QUERY_PWD_ERROR";
		case AUTH_ERR_TIME_OUT:
			return "AUTH_ERR_TIME_OUT";
		case AUTH_ERR_DATA_NOSAVE:
			return "AUTH_ERR_DATA_NOSAVE";
		case SERVER_INTERNAL_ERROR:
			return "SERVER_INTERNAL_ERROR";
		case GET_ROAMING_STATUS_ERROR:
			return "GET_ROAMING_STATUS_ERROR";
		case SET_ROAMING_STATUS_ERROR:
			return "SET_ROAMING_STATUS_ERROR";
		case GET_RECENT_CONTACT_ERROR:
			return "GET_RECENT_CONTACT_ERROR";
		case DEL_RECENT_CONTACT_ERROR:
			return "DEL_RECENT_CONTACT_ERROR";
		case GET_P2P_MSG_ERROR:
			return "GET_P2P_MSG_ERROR";
		case GET_TRIBE_MSG_ERROR:
			return "GET_TRIBE_MSG_ERROR";
		// 60000 returns its constant name, not the "Unknown error" fallback used for unmatched
		// codes.
		case UNKNOW_ERROR_CODE:
			return "UNKNOW_ERROR_CODE";
        case OUT_PARAM_INVALID_ERROR:
            return "OUT_PARAM_INVALID_ERROR";
        case CMD_PARAM_INVALID_ERROR:
            return "CMD_PARAM_INVALID_ERROR";
        case UID_PARAM_INVALID_ERROR:
            return "UID_PARAM_INVALID_ERROR";
        case STAT_PARAM_INVALID_ERROR:
            return "STAT_PARAM_INVALID_ERROR";
        case CAS_PROTOCOL_ID_INVALID_ERROR:
            return "CAS_PROTOCOL_ID_INVALID_ERROR";
        case CAS_UNPACK_PACKAGE_ERROR:
            return "CAS_UNPACK_PACKAGE_ERROR";
		}
    	return "Unknown error";
    }
    
}
