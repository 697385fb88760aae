/*
 * Holds integer code tables for messages: a local withdraw subtype, receive-target bit flags,
 * message subtypes with two classifier methods, server message kinds, offline sync kinds, the
 * p2p/tribe conversation type and byte-sized p2p packet kinds. Several tables reuse the same
 * numbers. For example, 16 and 32 appear both in ServerMessageType and in OfflineMsgType, and 0, 1
 * and 2 appear both in ServerMessageType and in P2PMsgType. So a value only has a meaning together
 * with the table it was read against.
 */
package com.alibaba.mobileim.message;

public class WxMsgConstant {

    public static class LocalMsgType {

        /**
         * 本地:msg撤回
         */
        public static final int LOCAL_WITHDRAW_MSG = 65360;
    }

    /**
     * Declared as a non-static inner class, yet its fields can be read without an instance because
     * they are compile-time constants. Flags are single bits that combine with |: RECEIVER_WANGXIN
     * | RECEIVER_DALDAFEN is 0x05, and RECEIVER_ALL (0xFFFF) sets the low 16 bits, so it includes
     * each of the three.
     */
    public class MsgReceiveFlag {
        public static final int RECEIVER_WANGXIN    = 0X01;
        public static final int RECEIVER_PC         = 0X02;
        public static final int RECEIVER_DALDAFEN    = 0X04;
        public static final int RECEIVER_ALL        = 0XFFFF;
    }


    public static class MsgSubType {

        /**
         * True only for subtypes 0, 1, 2, 4, 9 and 11. Because IM_GOODS_TRADEFOCUS is also 9, it
         * returns true for that constant as well.
         */
        public static boolean isBizWWP2P(int subType){
            return subType == IM_TEXT ||
                    subType == IM_IMAGE ||
                    subType == IM_AUDIO ||
                    subType == IM_SHARE_SEND_TRIBE_TRANSPARENT ||
                    subType == IM_GIF ||
                    subType == IM_INPUT_STATUS
                    ;
        }

        /**
         * True only for IM_GEO (8) and IM_CARD (20). No subtype passes both this check and
         * isBizWWP2P.
         */
        public static boolean isBizWXP2P(int subType){
            return subType == IM_GEO ||
                    subType == IM_CARD
                    ;
        }


        /**
         * 撤回消息
         */
        public static final int IM_WITHDRAW = 65360;
        /**
         * 自定义（未知）
         */
        public static final int IM_P2P_CUS = 66;

        /**
         * 安全免密
         */
        public static final int IM_SECURITY_NOTIFY = 217;

        /******************** ww p2p ********************/
        /**
         * 负值类型
         */
        /**
         * p2p 系统提示
         */
        public static final int IM_SYSTEM = -1;

        /**
         * Shares -3 with IM_SELLER_WELCOME. A stored -3 cannot tell the two apart, and a switch
         * cannot list both as case labels.
         */
        public static final int IM_SYSTEM_TIP = -3;

        public static final int IM_WEEX_CARD = -6;

        /*飞机票*/
        public static final int IM_TICKET_TIP = -4;

        public static final int IM_ERROR_NOT_FANS = -2;
        /**
         * 阿里健康聊天室欢迎语
         */
        public static final int IM_SELLER_WELCOME = -3;

        /**
         * 正值类型
         */
        /**
         * 文本消息(0) 、图片消息(1) 、语音消息(2) 、视频消息(3) 、动图消息(4) 、名片(20)
         */
        public static final int IM_TEXT = 0;
        public static final int IM_IMAGE = 1;
        public static final int IM_AUDIO = 2;
        public static final int IM_VIDEO = 3;

        public static final int IM_GIF = 4;
        /**
         * 该类型专门为了前端需要
         */
        public static final int IM_CARD = 20;
        /**
         * 该类型专门为了前端需要
         */
        public static final int IM_GEO = 8;
        /**
         * 输入状态
         */
        public static final int IM_INPUT_STATUS = 11;

        /**
         * 分享到二方群
         */
        public static final int IM_SHARE_SEND_TRIBE_TRANSPARENT = 9;
        /**
         * 群自定义消息
         */
        public static final int IM_TRIBE_TRANSPARENT = 114;

        /**
         * 群自定义卡片
         */
        public static final int IM_TRIBE_CUSTOM_TRANSPARENT = 115;

        /******************** ww trible ********************/
        /**
         * 该类型客户无法感知，不提供给对外
         */
        public static final int IM_TRIBE_CUS = 17;

        /**
         * 分享
         */
        public static final int IM_SHARE = 55;

        public static final int IM_PROFILE_CARD = 52;

        /**
         * 待收/待付款订单贴片（只在聊天列表per conv展示）
         */
        public static final int IM_ORDER_TRADEFOCUS = 56;

        public static final int IM_ORDER_CHANGED = 57;

        /**
         * Equal to IM_SHARE_SEND_TRIBE_TRANSPARENT (9). The same sharing applies to IM_DEVICE_MSG,
         * which has the same 66 as IM_P2P_CUS.
         */
        public static final int IM_GOODS_TRADEFOCUS = 9;

        public static final int IM_VARIABLE_MSG = 112;

        /**
         * atm 消息
         */
        public static final int IM_ATM = 64;

        /**
         * 固定模板消息
         */
        public static final int IM_TEMPLATE = 65;

        /**
         * 设备间同步消息
         */
        public static final int IM_DEVICE_MSG = 66;

        /**
         * Same code as WxEnum.WXTribeMsgType.tribeTemplateMsg (211).
         */
        public static final int TRIBE_TEMPLATE_MSG = 211;

        public static final int IM_MOCK_P2P = 67;

        /**文件传输消息*/
        public static final int IM_FILE_TRANS = 113;

    }

    public static class ServerMessageType {
        /**
         * 0 正常消息
         */
        public static final int NORMAL = 0;
        /**
         * 1 输入状态
         */
        public static final int INPUT_STATUS = 1;
        /**
         * 2 已读状态
         */
        public static final int READ_STATUS = 2;

        /**
         * myself消息
         */
        public static final int MYSELF = 16;

        /**
         * 系统消息
         */
        public static final int SYSTEM_MESSAGE = 24;

        /**
         * 模板消息
         */
        public static final int TEMPLATE = 25;

        /**
         * 设备间同步消息
         */
        public static final int DEVICE_MESSAGE = 32;

        /**
         * 淘宝AMP消息
         */
        public static final int TAOBAO_AMP = 81;

        /**
         * 撤回
         */
        public static final int WITHDRAW = 80;


        /**
         * 已读标记消息
         */
        public static final int READ_FLAG = 33;
    }

    /**
     * Interface fields are implicitly public static final, so these act as plain int constants.
     * The values are not contiguous (0, 1, 5, 6, 16, 32), so they cannot be used as array indexes.
     */
    public interface OfflineMsgType {
        int P2P = 0;
        int CONTACT = 1;
        /**
         * 同步我的吃货号 消息
         */
        int MYSELF = 16;
        /**
         * 同步设备间消息
         */
        int DEVICE = 32;
        int TRIBE = 6;
        /**
         * 蜂巢
         */
        int FRIEND_RECOMMEND = 5;
    }

    public static final int TYPE_P2P = 0;
    public static final int TYPE_TRIBE = 1;

    /**
     * Declared as bytes, so they fit a one-byte field and widen to int when compared with the
     * ServerMessageType values 0, 1 and 2 they equal.
     */
    public static class P2PMsgType{
        public static final byte MSG_TEXT = 0;
        public static final byte MSG_INPUT_STATUS = 1;
        public static final byte MSG_ACK = 2;
    }
}
