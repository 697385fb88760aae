/*
 * Maps the integer codes carried by chat messages to named constants. MessageShowType,
 * WXTribeMsgType and WXMsgState each keep their code in a final field, return it from getValue,
 * and turn a code back into a constant with a static valueOf(int). The three valueOf methods treat
 * an unknown code differently: MessageShowType falls back to DEFAULT outside debug builds,
 * WXTribeMsgType always throws, and WXMsgState returns sent. The two image resolution enums carry
 * no code.
 */
package com.taobao.message.datasdk.ext.wx.constant;

import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.io.Serializable;

public class WxEnum {
    /**
     * 参数枚举
     *
     */
    public enum ShowImageResolutionType {
        BIG_IMAGE,//大图
        ORIGINAL_IMAGE,//原图
        THUMNAIL_IMAGE//缩略图
    }

    /**
     * 参数枚举
     *
     */
    public enum SendImageResolutionType implements Serializable {
        BIG_IMAGE,//大图
        ORIGINAL_IMAGE//原图
    }

    /**
     * The codes 0 to 8 follow declaration order, so here a constant's ordinal equals its code.
     * Inserting a constant anywhere but the end would break that match, though the methods below
     * compare only explicit codes.
     */
    public enum MessageShowType implements Serializable {

        DEFAULT(0),//正常状态 漫游、摘要、气泡
        WITHOUT_BUBBLE(1),//无气泡 漫游、摘要
        SYSTEM_TIP(2),//单聊系统提示
        DIALOG(3),//弹框 不漫游、不摘要、弹窗提示
        UPONINPUT(4),//正在输入 不漫游、不摘要、底部显示
        UNDERINPUT(5),//冒泡下面 不漫游、不摘要
        CHATTOP(6),//会话置顶 不漫游、不摘要
        MENU_BUBBLE(7),//唯一会话菜单消息 不漫游、不摘要、聊天界面顶部泡泡
        CHAT_TOP_TIP(8);// 不漫游，不摘要，聊天界面顶部文字

        private final int state;


        MessageShowType(int state) {
            this.state = state;
        }

        /**
         * Returns true for codes 0, 1 and 2 and for any code outside 0..8, so needRoam(9) is true.
         * needSummary and needUnReadUnm below repeat the same exclusion list as separate copies,
         * so editing one leaves the other two unchanged.
         */
        public static boolean needRoam(int msgShowType) {
            return msgShowType != DIALOG.getValue()
                    && msgShowType != UPONINPUT.getValue()
                    && msgShowType != UNDERINPUT.getValue()
                    && msgShowType != CHATTOP.getValue()
                    && msgShowType != MENU_BUBBLE.getValue()
                    && msgShowType != CHAT_TOP_TIP.getValue();
        }

        public static boolean needSummary(int msgShowType) {
            return msgShowType != DIALOG.getValue()
                    && msgShowType != UPONINPUT.getValue()
                    && msgShowType != UNDERINPUT.getValue()
                    && msgShowType != CHATTOP.getValue()
                    && msgShowType != MENU_BUBBLE.getValue()
                    && msgShowType != CHAT_TOP_TIP.getValue();
        }

        public static boolean needUnReadUnm(int msgShowType) {
            return msgShowType != DIALOG.getValue()
                    && msgShowType != UPONINPUT.getValue()
                    && msgShowType != UNDERINPUT.getValue()
                    && msgShowType != CHATTOP.getValue()
                    && msgShowType != MENU_BUBBLE.getValue()
                    && msgShowType != CHAT_TOP_TIP.getValue();
        }

        public int getValue() {
            return state;
        }

        /**
         * Each of the nine codes round-trips through getValue. An unknown code throws only when
         * SysUtil.isDebug() is true; otherwise it maps to DEFAULT, so valueOf(9) yields DEFAULT in
         * a release build and a message with an unknown code shows as a normal one.
         */
        public static MessageShowType valueOf(int state) {
            switch (state) {
                case 0:
                    return DEFAULT;
                case 1:
                    return WITHOUT_BUBBLE;
                case 2:
                    return SYSTEM_TIP;
                case 3:
                    return DIALOG;
                case 4:
                    return UPONINPUT;
                case 5:
                    return UNDERINPUT;
                case 6:
                    return CHATTOP;
                case 7:
                    return MENU_BUBBLE;

                case 8:
                    return CHAT_TOP_TIP;
                default:
                    if (SysUtil.isDebug()) {
                        throw new IllegalArgumentException("bad MessageShowType state:" + state);
                    }
                    return DEFAULT;
            }
        }
    }

    /**
     * The codes are sparse and out of declaration order, for example video(58) sits between
     * audio(2) and geo(8), so ordinal() gives no code. Lookup goes only through getValue and the
     * switch in valueOf.
     */
    public enum WXTribeMsgType {

        normal(1),//文本

        audio(2),// 音频
        video(58),//视频
        geo(8),//地理位置

        image(16),//图片
        custom(17),//自定义


        withdraw(214),//支持撤回
        sysAdd2Tribe(3),//系统加群通知
        sysQuitTribe(5),//成员退群

        sysManagerChanged(7),//管理员变更
        sysDelManager(8),// 管理员删除
        sysDelMember(9),//成员删除
        sysCloseTribe(12),//关闭群组

        sysTribeInfoChanged(14),//群信息改变
        shareTransparent(203),//透传
        atMsgAck(208),//@消息回执

        sysAskJoinTribe(212),//申请入群消息

        sysRefuseJoin(35),//拒绝加群的系统消息
        sysRefuseJoinSpam(101),//拒绝加群系统消息

        sysRefuseAsk(98),//拒绝加群申请消息

        joinTribeMulti(216),//多群成员加群消息

        updateMemberNick(15),//更新群成员昵称

        Oxd7(215),//设置信任群消息

        syncAtMsgReadAck(213),//同步已读@的consumerIds

        securityNotify(217),//安全消息
        tribeTemplateMsg(211);

        private final int value;

        WXTribeMsgType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unlike MessageShowType.valueOf, unknown codes always throw, even in release.
         * sysDelManager (8) has no case: 8 returns geo.
         */
        public static WXTribeMsgType valueOf(int value) {
            // A constant has to be listed here by hand. A new constant without its own case makes
            // valueOf throw for that constant's code.
            switch (value) {
                case 1:
                    return normal;
                case 2:
                    return audio;
                case 3:
                    return sysAdd2Tribe;
                case 5:
                    return sysQuitTribe;
                case 7:
                    return sysManagerChanged;
                case 8:
                    return geo;
                case 9:
                    return sysDelMember;
                case 12:
                    return sysCloseTribe;
                case 14:
                    return sysTribeInfoChanged;
                case 15:
                    return updateMemberNick;
                case 16:
                    return image;
                case 17:
                    return custom;
                case 58:
                    return video;
                case 35:
                    return sysRefuseJoin;
                case 98:
                    return sysRefuseAsk;
                case 101:
                    return sysRefuseJoinSpam;
                case 203:
                    return shareTransparent;
                case 208:
                    return atMsgAck;
                case 211:
                    return tribeTemplateMsg;
                case 212:
                    return sysAskJoinTribe;
                case 213:
                    return syncAtMsgReadAck;
                case 214:
                    return withdraw;
                case 215:
                    return Oxd7;
                case 216:
                    return joinTribeMulti;
                case 217:
                    return securityNotify;
                default:
                    // Rejects codes such as 0, 4 or 6 that no case lists, so callers decoding
                    // remote data must handle IllegalArgumentException.
                    throw new IllegalArgumentException("bad WXTribeMsgType value:" + value);
            }
        }

    }

    /**
     * 单聊消息阅读状态枚举
     *
     */
    public enum WXMsgState {

        /**
         * The codes are single bits (1, 2, 4), so they can be combined, for example sent plus read
         * is 5.
         */
        sent(0x01),//消息状态：已发出、已接收、（已阅读）
        received(0x02),
        read(0x04);
        private final int value;


        WXMsgState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only the exact codes 1, 2 and 4 map to their own constant. Zero, combined values such as
         * 3 or 6, and any other code all fall back to sent.
         */
        public static WXMsgState valueOf(int value) {
            switch (value) {
                case 1:
                    return WXMsgState.sent;
                case 2:
                    return WXMsgState.received;
                case 4:
                    return WXMsgState.read;
                default:
                    return WXMsgState.sent;
            }
        }

    }
}
