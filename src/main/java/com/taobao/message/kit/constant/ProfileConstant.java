/*
 * Collects profile constants: the profile event code, imba profile field keys, and nested groups
 * of keys for cc and bc profiles, monitor point names, a light shop key and a bc profile value.
 * They are plain string constants with no logic, used as map keys or codes.
 */
package com.taobao.message.kit.constant;

/**
 * Class Summary:
 * Profile 常量
 */

public class ProfileConstant {


    /**
     * PROFILE_BASE is 0, so EVENT_RELATION_UPDATE is the text "1", the same text as
     * MessageConstant's MESSAGE_ARRIVE_SEND_BY_MYSELF and BCProfileValue.SHOP. Which one is meant
     * depends only on where the value is used.
     */
    public static class Event{
        private static final int PROFILE_BASE = 0;
        public static final String EVENT_RELATION_UPDATE = String.valueOf(PROFILE_BASE + 1);
    }

    /**
     * Field keys for an imba profile.
     */
    public static final String PROFILE_IMBA_KEY_ID = "id";
    public static final String PROFILE_IMBA_KEY_TYPE = "type";
    public static final String PROFILE_IMBA_KEY_NAME = "name";
    public static final String PROFILE_IMBA_KEY_LOGO = "logo";
    public static final String PROFILE_IMBA_KEY_HEADPIC = "headPic";
    public static final String PROFILE_IMBA_KEY_APPS = "apps";
    public static final String PROFILE_IMBA_KEY_WELCOME = "welcome";
    public static final String PROFILE_IMBA_KEY_ROLETYPE = "roleType";
    public static final String PROFILE_IMBA_KEY_ROLE_DESC = "roleDesc";
    public static final String PROFILE_IMBA_KEY_ATTRIBUTE = "attribute";
    public static final String PROFILE_IMBA_KEY_ACTION_URL = "actionUrl";
    //用来哪些状态相同的账号聚合
    public static final String PROFILE_IMBA_KEY_AUTHSTATUS = "authStatus";
    public static final String PROFILE_IMBA_KEY_STATUS = "status";
    public static final String PROFILE_IMBA_KEY_NAMESPACE = "namespace";
    public static final String PROFILE_IMBA_KEY_DEFAULT_SUBSCRIBE = "defaultSubscribe";
    /**
     * Keys for the linked taobao user id and nick.
     */
    public static final String PROFILE_IMBA_KEY_TBUSERID = "tbUserId";
    public static final String PROFILE_IMBA_KEY_TBUSERNICK = "tbUserNick";
    public static final String PROFILE_IMBA_KEY_ACCOUNT_URL_DESC = "accountUrlDesc";
    public static final String PROFILE_IMBA_KEY_CATCODE = "catCode";


    /**
     * Field keys for a cc profile. Note that PROFILE_CC_KEY_RELATIONTYPE holds the text "bizType",
     * not a relation name.
     */
    public static class CCProfileConsts {
        public static final String PROFILE_CC_KEY_SUSERID = "sUserId";
        public static final String PROFILE_CC_KEY_SRCUSERID = "srcUserId";
        public static final String PROFILE_CC_KEY_ISQUIET = "isQuiet";
        public static final String PROFILE_CC_KEY_USERTAG = "userTag";
        public static final String PROFILE_CC_KEY_EXT="ext";
        public static final String PROFILE_CC_KEY_LINKGROUP = "linkGroup";
        public static final String PROFILE_CC_KEY_UTYPE = "uType";
        public static final String PROFILE_CC_KEY_USTYLE = "uStyle";
        public static final String PROFILE_CC_KEY_UTAG = "uTag";
        public static final String PROFILE_CC_KEY_FRIEND = "friend";
        public static final String PROFILE_CC_KEY_CVSTYPE = "cvsType";
        /**
         * Both PROFILE_CC_KEY_USERTYPE and BCProfileConstant.PROFILE_BC_KEY_USER_TYPE hold
         * "userType", so cc and bc data share this key.
         */
        public static final String PROFILE_CC_KEY_USERTYPE = "userType";
        public static final String PROFILE_CC_KEY_RELATIONTYPE = "bizType";
        public static final String PROFILE_CC_KEY_ISSHOWCOUNT = "isShowCount";
        public static final String PROFILE_CC_KEY_PHONENUM = "phoneNum";
        public static final String PROFILE_CC_KEY_OPENTARGET = "openTarget";

    }


    /**
     * Field keys for a bc profile, plus the shop guide request time key.
     */
    public static class BCProfileConstant {
        public static final String PROFILE_BC_KEY_USERId = "userId";
        public static final String PROFILE_BC_KEY_SHOP_ID = "shopId";
        public static final String PROFILE_BC_KEY_USER_TYPE = "userType";
        public static final String RELATION_MANAGER_NICK = "relationManagerNick";
        public static final String ACTIVE = "active";
        public static final String REQUEST_SHOPE_GUIDE_TIME = "request_shop_guide_time";
    }

    /**
     * These fields are static but not final, so code anywhere can reassign them at run time, and
     * later readers see the new value.
     */
    public static class PointEvent {
        public static String IMBA_PROFILE = "imbaProfile";
        public static String CC_PROFILE = "ccProfile";
        public static String BC_PROFILE = "bcProfile";
        public static String MODULE_PROFILE = "msgProfile";
        public static String PROFILE_IDENTITY = "identityType";
        public static String PROFILE_MONITORPOINT_PRE="";
        /**
         * Monitor point name and measure name for timing profile requests.
         */
        public static String MONITORPOINT_PROFILE_REQUEST_TIME="monitor_profile_request_time";
        public static String PROFILE_REQUEST_TIME = "request_time";
    }

    /**
     * Key for the shop URL of a light shop.
     */
    public interface LightShopValue {
        String SHOP_URL = "shopUrl";
    }


    /**
     * The bc profile value "1" marks a shop.
     */
    public interface BCProfileValue {
        String SHOP = "1";
    }

}
