/*
 * Gathers profile constants: one event id, monitoring point names, and the key names used to read
 * fields from three kinds of profile results (IMBA subscription, BC shop-guide relation and CC
 * profile). Nested classes and interfaces group the keys by result type. The top-level IMBA keys
 * split into global fields and the fields inside the attribute entry.
 */
package com.taobao.message.constant;

public class ProfileConstant {

    public static class Event {
        private final static int PROFILE_BASE = 0;

        /**
         * PROFILE_BASE + 1 is int addition done before conversion, so the id is "1", the same text
         * as RelationConstant.Event.EVENT_RELATION_UPDATE.
         */
        public final static String EVENT_RELATION_UPDATE = String.valueOf(PROFILE_BASE + 1);

    }

    public static class PointEvent {
        /**
         * These fields are public static but not final, so any code can reassign them, and readers
         * see whatever value was last set.
         */
        public static String MODULE_PROFILE = "msgProfile";
        public static String IMBA_PROFILE = "imbaProfile";
        public static String BC_PROFILE = "bcProfile";
        public static String CC_PROFILE = "ccProfile";
        public static String PROFILE_IDENTITY = "identityType";
        public static String PROFILE_REQUEST_TIME = "request_time";
        public static String PROFILE_MONITORPOINT_PRE = "";
        public static String MONITORPOINT_PROFILE_REQUEST_TIME = "monitor_profile_request_time";
    }

    /**
     * IMBA 订阅关系查询返回结果key（global）
     */
    public static final String PROFILE_IMBA_KEY_ID = "id";
    public static final String PROFILE_IMBA_KEY_NAME = "name";
    public static final String PROFILE_IMBA_KEY_TBUSERID = "tbUserId";
    public static final String PROFILE_IMBA_KEY_TBUSERNICK = "tbUserNick";
    public static final String PROFILE_IMBA_KEY_NAMESPACE = "namespace";
    public static final String PROFILE_IMBA_KEY_TYPE = "type";
    public static final String PROFILE_IMBA_KEY_STATUS = "status";
    public static final String PROFILE_IMBA_KEY_AUTHSTATUS = "authStatus";
    public static final String PROFILE_IMBA_KEY_ROLETYPE = "roleType";
    public static final String PROFILE_IMBA_KEY_ROLE_DESC = "roleDesc";
    public static final String PROFILE_IMBA_KEY_CATCODE = "catCode";
    public static final String PROFILE_IMBA_KEY_DEFAULT_SUBSCRIBE = "defaultSubscribe";
    /**
     * PROFILE_IMBA_KEY_ATTRIBUTE names the entry whose own keys are listed in the attribute group
     * below.
     */
    public static final String PROFILE_IMBA_KEY_ATTRIBUTE = "attribute";

    /**
     * IMBA 订阅关系查询返回结果key（attribute）
     */
    public static final String PROFILE_IMBA_KEY_ACCOUNT_URL_DESC = "accountUrlDesc";
    public static final String PROFILE_IMBA_KEY_HEADPIC = "headPic";
    public static final String PROFILE_IMBA_KEY_LOGO = "logo";
    public static final String PROFILE_IMBA_KEY_APPS = "apps";
    public static final String PROFILE_IMBA_KEY_WELCOME = "welcome";
    public static final String PROFILE_IMBA_KEY_ACTION_URL = "actionUrl";

    /**
     * 导购关系查询返回结果key
     */
    public static class BCProfileConstant {
        /**
         * userType here has the same text as CCProfileConsts.PROFILE_CC_KEY_USERTYPE, so the two
         * keys cannot be told apart within one map.
         */
        public static final String PROFILE_BC_KEY_USERId   = "userId";
        public static final String PROFILE_BC_KEY_USER_TYPE   = "userType";
        public static final String PROFILE_BC_KEY_SHOP_ID   = "shopId";
        public static final String ACTIVE                   = "active";
        public static final String RELATION_MANAGER_NICK    = "relationManagerNick";
        public static final String REQUEST_SHOPE_GUIDE_TIME = "request_shop_guide_time";
    }

    /**
     * Fields declared in an interface are implicitly public static final, so BCProfileValue and
     * LightShopValue act as constant holders just like the classes around them.
     */
    public interface BCProfileValue {
        String SHOP = "1";
    }

    public interface LightShopValue {
        String SHOP_URL = "shopUrl";
    }



    public static class CCProfileConsts {
        public static final String PROFILE_CC_KEY_UTYPE        = "uType";
        public static final String PROFILE_CC_KEY_USTYLE       = "uStyle";
        public static final String PROFILE_CC_KEY_CVSTYPE      = "cvsType";
        public static final String PROFILE_CC_KEY_UTAG         = "uTag";
        public static final String PROFILE_CC_KEY_EXT          = "ext";
        public static final String PROFILE_CC_KEY_OPENTARGET   = "openTarget";
        public static final String PROFILE_CC_KEY_SUSERID      = "sUserId";
        public static final String PROFILE_CC_KEY_PHONENUM     = "phoneNum";
        public static final String PROFILE_CC_KEY_LINKGROUP    = "linkGroup";
        public static final String PROFILE_CC_KEY_FRIEND       = "friend";
        public static final String PROFILE_CC_KEY_SRCUSERID    = "srcUserId";
        /**
         * PROFILE_CC_KEY_RELATIONTYPE reads the bizType field, not a field named relationType.
         * That is the same text as RelationConstant.Value.BIZ_TYPE.
         */
        public static final String PROFILE_CC_KEY_RELATIONTYPE = "bizType";
        public static final String PROFILE_CC_KEY_USERTYPE     = "userType";
        public static final String PROFILE_CC_KEY_ISQUIET      = "isQuiet";
        public static final String PROFILE_CC_KEY_ISSHOWCOUNT  = "isShowCount";
        public static final String PROFILE_CC_KEY_USERTAG      = "userTag";
    }
}
