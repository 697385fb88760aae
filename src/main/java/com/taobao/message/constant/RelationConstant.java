/*
 * Collects relation constants: a tag, an error code, event ids, key names for relation records and
 * maps, and code tables for account type, relation type, business type, message type id and
 * CvcType. Every code is a String except those in AccountTypeValue and CvcType, which are ints.
 * The business type table mixes five-digit relation and account codes with small group-join codes,
 * and uses "-1" for none. The nested classes hold only constants.
 */
package com.taobao.message.constant;

public class RelationConstant {
    //tag
    public static final String RELATION_TAG = "relation";

    //errorcode
    public class Error {
        /**
         * NONE_RELATION has the same "-1" text as RelationBizTypeValue.NONE.
         */
        public final static String NONE_RELATION = "-1";
    }

    /**
     * relation 事件通知
     *
     */
    public static class Event {

        /**
         * RELATION_BASE + 1 is int addition and gives "1" for EVENT_RELATION_UPDATE. Each later
         * event adds 1 to the previous String, which appends the digit "1" instead of adding: ADD
         * is "11", DELETE "111", BLACK "1111" and REBASE "11111".
         */
        private final static int RELATION_BASE = 0;
        /**
         * 关系更新
         */
        public final static String EVENT_RELATION_UPDATE = String.valueOf(RELATION_BASE + 1);

        /**
         * 关系添加
         */
        public final static String EVENT_RELATION_ADD = String.valueOf(EVENT_RELATION_UPDATE + 1);

        /**
         * 关系删除
         */
        public final static String EVENT_RELATION_DELETE = String.valueOf(EVENT_RELATION_ADD + 1);

        /**
         * 关系黑名单
         */
        public final static String EVENT_RELATION_BLACK = String.valueOf(EVENT_RELATION_DELETE + 1);

        /**
         * 重置关系数据
         */
        public final static String EVENT_REBASE_DATA_UPDATE = String.valueOf(EVENT_RELATION_BLACK + 1);

    }

    /**
     * relation 取值转换
     *
     */
    public static class Value {
        //rbs
        public final static String ISBLACK = "isBlack";
        /**
         * ISBLACK has the same text as RelationBizMapConstants.RELATION_KEY_IS_BLACK, so either
         * constant reads the same map entry.
         */
        public final static String ACCOUNTTYPE = "targetAccountType";
        public final static String RELATION_TYPE = "relationType";

        //model
        public final static String NICK = "nick";
        /**
         * BIZ_TYPE shares its bizType text with RelationBizMapConstants.IMBA_BIZTYPE and
         * ProfileConstant's CC relation key.
         */
        public final static String BIZ_TYPE = "bizType";
        public final static String CREATETIME = "gmtCreate";
        public final static String MODITYTIME = "gmtModified";
        public final static String TARGETID = "targetAccountId";
        public final static String FEATURES = "features";
        public final static String TARGET_REMARK_NAME = "targetRemarkName";
    }

    /**
     * 账号类型
     */
    public static class AccountTypeValue {
        /**
         * Values 1 to 4 line up with the 1-1 to 1-4 subtypes in the trailing comments, and 0
         * stands for an unknown account type.
         */
        public static final int ACCOUNT_TYPE_UNKOWN = 0;//未知账号类型
        public static final int ACCOUNT_TYPE_XIAO_DIAN = 1;//类型 = 1 - 1: 小二
        public static final int ACCOUNT_TYPE_SUBSCRIPTION = 2;//类型 = 1 - 2: 公众号

        public static final int ACCOUNT_TYPE_SERVICE = 3;//类型 = 1 - 3: 服务号

        public static final int ACCOUNT_TYPE_PINGTAI = 4;//类型 = 1 - 4: 平台号
    }

    /**
     * 关系类型
     */
    public static class RelationTypeValue {
        /**
         * These are the single-digit strings "0" to "5". TAO_FRIEND and LIFE_CIRCLE here ("1",
         * "2") differ from the same-named business codes in RelationBizTypeValue ("10001",
         * "10006"), so check which table a field uses before comparing.
         */
        public final static String GROUP_USER = "0";

        public final static String TAO_FRIEND = "1";

        public final static String LIFE_CIRCLE = "2";

        public final static String LIGHT_SHOP = "3";

        public final static String WANGXIN_USER = "4";

        public final static String DINGTALK_USER = "5";
    }

    /**
     * 关系类型
     */
    public static class RelationBizTypeValue {

        //优先 区分 旺铺和会员店。

        /**
         * 旺铺
         */
        public final static String WANGXIN_SHOP = "11001";

        /**
         * 会员店
         */
        public final static String DINGDING_SHOP = "12001";


        /**
         * 手淘好
         */
        public final static String TAO_FRIEND = "10001";

        /**
         * 手淘家
         */
        public final static String TAO_FAMILY = "10002";

        /**
         * 手淘社会
         */
        public final static String TAO_SHE_HUI = "10011";



        /**
         * 临时-WDJ
         */
        public final static String TEMP_WDJ = "10003";


        /**
         * 临时-分享
         */
        public final static String TEMP_SHARE = "10004";


        /**
         * 临时-家人朋友
         */
        public final static String TEMP_FAMILY = "10005";

        /**
         * 生活圈
         */
        public final static String LIFE_CIRCLE = "10006";


        /**
         * 旺铺轻会员
         */
        public final static String LIGHT_SHOP = "10007";


        /**
         * 代付
         */
        public final static String DAI_FU = "10008";

        //extra

        /**
         * 物流
         */
        public final static String ACCOUNT_WULIU = "20421";

        /**
         * 通知
         */
        public final static String ACCOUNT_TONGZHI = "20422";

        /**
         * 互动
         */
        public final static String ACCOUNT_HUDONG = "20423";

        /**
         * 机器人达人
         */
        public final static String ACCOUNT_DAREN = "20203";


        /**
         * 官方
         */
        public final static String ACCOUNT_GUANFANG = "20301";

        /**
         * 品牌
         */
        public final static String ACCOUNT_PINGPAI = "20304";

        /**
         * 二方
         */
        public final static String ACCOUNT_ER_FAN = "20002";


        /**
         * 本地
         */
        public final static String ACCOUNT_BEN_DI = "20005";

        /**
         * 线下
         */
        public final static String ACCOUNT_XIAN_XIA = "20006";

        /**
         * 平台
         */
        public final static String ACCOUNT_PINGTAI = "20007";

        /**
         * other
         */
        public final static String ACCOUNT_OTHER = "20000";

        /***********加入群分组：0-普通群，1-店铺，2-粉丝，3-同行，4-QD名单**********/

        /**
         * 普通群成员
         */
        public final static String GROUP_COMMON = "0";

        /**
         * 店铺
         */
        public final static String GROUP_SHOP = "1";

        /**
         * 粉丝
         */
        public final static String GROUP_FANS = "2";

        /**
         * 同行
         */
        public final static String GROUP_SAME = "3";

        /**
         * QD名单
         */
        public final static String GROUP_QDLIST = "4";

        /**
         * 饿了么外卖平台qd名单
         */
        public final static String GROUP_WAIMAI = "6";

        /**
         * 没有
         */
        public final static String NONE = "-1";

        /**
         * 斗鱼
         */
        public final static String GROUP_FIGHTING = "10";

        /**
         * 小猪
         */
        public final static String GROUP_PIG = "11";

        /**
         * 陌陌
         */
        public final static String GROUP_LBS = "12";

        /**
         * 手淘客
         */
        public final static String GROUP_TAOKE = "13";

        /**
         * 扫货
         */
        public final static String GROUP_SAOHUO = "14";
    }

    /**
     * The ids are held as strings. HUDONG's 20141013170024 is larger than the int maximum
     * 2147483647, so it would not fit in an int.
     */
    public static class AccountMessageTypeIdValue {
        /**
         * 互动
         */
        public static final String MESSAGE_TYPE_ID_HUDONG = "20141013170024";

        /**
         * 通知
         */
        public static final String MESSAGE_TYPE_ID_TONGZHI = "1002";

        /**
         * 物流
         */
        public static final String MESSAGE_TYPE_ID_WULIU = "821";
    }

    /**
     * This is an inner class without static, but its fields are compile-time int constants, so
     * RelationConstant.CvcType.WANGXIN can be read without an outer instance.
     */
    public class CvcType {
        /**
         * 旺信
         */
        public static final int WANGXIN = 0;

        /**
         * 钉钉号
         */
        public static final int DINGTALK = 0;


    }

    /**
     * This is also a non-static inner class whose String constants need no outer instance. It
     * holds map key names for IMBA origin and target fields, the isBlack flag, sync data type, and
     * IM adapter fields such as channel, feed id, contact name and remark name.
     */
    public class RelationBizMapConstants {
        public static final String IMBA_ORIGIN_PAGE = "originPage";
        public static final String IMBA_ORIGIN_FLAG = "originFlag";
        /**
         * Same text as Value.BIZ_TYPE, so the two constants address the same map entry.
         */
        public static final String IMBA_BIZTYPE = "bizType";
        public static final String IMBA_TARGET_OPTION = "option";
        public static final String IMBA_TARGET_ACCOUNT_TYPE = "accountType";
        public static final String IMBA_TARGET_ID = "targetId";
        /**
         * The plain key type, the same text as ProfileConstant.PROFILE_IMBA_KEY_TYPE.
         */
        public static final String IMBA_TARGET_TYPE = "type";
        public static final String IMBA_RESULT_EXTRA = "followExtra";
        public static final String ORIGIN_BIZ = "originBiz";
        /**
         * The key is userId, the same text as
         * ProfileConstant.BCProfileConstant.PROFILE_BC_KEY_USERId.
         */
        public static final String ORIGIN_USER_ID = "userId";
        /**
         * Same text as Value.ISBLACK.
         */
        public static final String RELATION_KEY_IS_BLACK = "isBlack";
        public static final String RELATION_KEY_ADAPTER_IM_CHANNEL = "channel";
        public static final String RELATION_KEY_ADAPTER_IM_FEED_ID = "feedId";
        public static final String RELATION_KEY_ADAPTER_IM_CONTACTNAME = "contactName";
        public static final String RELATION_KEY_ADAPTER_IM_REMARK_NAME = "remarkName";
        public static final String RELATION_KEY_ADAPTER_IM_IS_FRIEND = "isFriend";
        public static final String RELATION_KEY_ADAPTER_IM_REQUEST_REMARK = "requestRemark";
        public static final String RELATION_KEY_ADAPTER_IM_OPERATION = "operation";
        public static final String RELATION_KEY_ADAPTER_IM_FLAGTYPE = "flagType";
        public static final String RELATION_KEY_SYNC_DATA_TYPE = "syncDataType";
        public static final String RELATION_KEY_ADAPTER_IM_CHECK_TYPE = "checkType";
    }
}
