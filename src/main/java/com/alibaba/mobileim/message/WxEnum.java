/*
 * Groups the enums that map integer codes of the messaging layer to Java constants: image
 * resolution choices, how a message is shown, delivery and read state, and group message types.
 * Each int-backed enum keeps its code in a final field and returns it from getValue(). Each also
 * converts a code back through a static valueOf(int) switch, which overloads the name-based
 * valueOf(String) that every enum has. The three lookups treat unknown codes differently: show
 * types throw only in debug builds, states fall back to sent, and group types throw.
 */
package com.alibaba.mobileim.message;

import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.io.Serializable;

public class WxEnum {
    public static enum SendImageResolutionType implements Serializable{
        BIG_IMAGE,
        ORIGINAL_IMAGE
    }

    public static enum ShowImageResolutionType{
        BIG_IMAGE,
        ORIGINAL_IMAGE,
        THUMNAIL_IMAGE
    }


    /**
     * 消息的展示类型
     */
    public static enum MessageShowType implements Serializable {
        /**
         * Codes run 0 to 8 in declaration order. getValue() and valueOf(int) use the constructor
         * argument, not ordinal(), so reordering constants would not change any code.
         */
        DEFAULT(0),/*正常消息*/
        WITHOUT_BUBBLE(1),/*不显示气泡的消息*/
        SYSTEM_TIP(2), /*系统提示类消息*/
        DIALOG(3), /*交互类消息*/
        UPONINPUT(4), /*setShowInInputChange消息，前端上方显示*/
        UNDERINPUT(5), /*setShowInInputChange消息，前端下方显示*/
        CHATTOP(6), /*类名为ChatTopMessageList的整个list显示*/
        MENU_BUBBLE(7), /*设置了MenuTitles的消息显示*/
        CHAT_TOP_TIP(8); /*和CHATTOP不同，CHATTOP直接可见，CHAT_TOP_TIP点击后可见*/

        private final int state;
        MessageShowType(int state) {
            this.state = state;
        }

        public int getValue() {
            return state;
        }

        /**
         * Returns false only for codes 3 through 8 and true for everything else, including unknown
         * codes. So needRoam(1) is true, needRoam(6) is false and needRoam(42) is true.
         */
        public static boolean needRoam(int type) {
            if (type == DIALOG.getValue()
                    || type == UPONINPUT.getValue()
                    || type == UNDERINPUT.getValue()
                    ||type == CHATTOP.getValue()
                    || type == MENU_BUBBLE.getValue()
                    ||type == CHAT_TOP_TIP.getValue())
                return false;
            return true;
        }

        /**
         * Tests exactly the same six codes as needRoam, so the two give the same answer for every
         * int. For example, needSummary(2) is true and needSummary(7) is false.
         */
        public static boolean needSummary(int type) {
            if (type == DIALOG.getValue()
                    || type == UPONINPUT.getValue()
                    || type == UNDERINPUT.getValue()
                    ||type == CHATTOP.getValue()
                    || type == MENU_BUBBLE.getValue()
                    ||type == CHAT_TOP_TIP.getValue())
                return false;
            return true;
        }

        /**
         * Same six-code test a third time. It returns true for SYSTEM_TIP (2) and false for DIALOG
         * (3), so changing the excluded set means editing all three methods alike.
         */
        public static boolean needUnReadUnm(int type) {
            if (type == DIALOG.getValue()
                    || type == UPONINPUT.getValue()
                    || type == UNDERINPUT.getValue()
                    ||type == CHATTOP.getValue()
                    || type == MENU_BUBBLE.getValue()
                    ||type == CHAT_TOP_TIP.getValue())
                return false;

            return true;
        }

        public static MessageShowType valueOf(int type) {
            switch (type) {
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
                    // An out-of-range code such as 9 or -1 throws while SysUtil.isDebug() is true.
                    // Otherwise it degrades to DEFAULT, so release builds get DEFAULT instead of
                    // an exception.
                    if(SysUtil.isDebug()) {
                        throw new IllegalArgumentException("bad MessageShowType state:" + type);
                    } else {
                        return DEFAULT;
                    }
            }
        }
    }

    /**
     * 消息接收或读取的状态
     */
    public static enum WXMsgState {
        //已发送
        sent(1),
        //已接收
        received(2),
        //已读取
        read(4);

        /**
         * Codes are 1, 2 and 4, each a single bit. valueOf(int) matches them one at a time, so a
         * combined value is not split into its bits.
         */
        private final int value;

        WXMsgState(int value){
            this.value = value;
        }

        /**
         * 请注意, 不要用if判断消息状态，建议使用switch判断
         * @param state
         * @return
         */
        public static WXMsgState valueOf(int state) {
            // Every code other than 1, 2 or 4 falls back to sent: valueOf(0), valueOf(3) and
            // valueOf(6) all return sent, and nothing is thrown.
            switch (state) {
                case 1:
                    return sent;
                case 2:
                    return received;
                case 4:
                    return read;
                default:
                    return sent;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Declaration order does not follow code order (video at 58 sits before geo at 8), so
     * ordinal() carries no meaning here; getValue() gives the code.
     */
    public static enum WXTribeMsgType{
        //普通消息
        normal(1),

        //语音消息
        audio(2),

        //视频
        video(58),

        //地理位置
        geo(8),

        //图片消息
        image(16),

        //自定义消息
        custom(17),

        //附带添加自定义撤回消息协议
        withdraw(214),

        //有人加入
        sysAdd2Tribe(3),

        //有人退群
        sysQuitTribe(5),

        //管理员更换通知(需要获取群信息,比较繁琐,这里单独定义类型)
        sysManagerChanged(7),

        //踢人通知(管理员只能踢群成员)
        sysDelManager(8),

        //管理员踢用户通知
        sysDelMember(9),

        //讨论组解散
        sysCloseTribe(12),

        //群资料修改通知(需要获取群信息,比较繁琐,这里单独定义类型,讨论组和群统一类型)
        sysTribeInfoChanged(14),

        //分享到讨论组,卡片的分享消息，消息气泡为透明气泡
        shareTransparent(203),

        // @消息收到回复
        atMsgAck(208),

        //收到用户邀请入群请求
        sysAskJoinTribe(212),

        //用户拒绝入群
        sysRefuseJoin(35),

        //拒绝入群垃圾广告
        sysRefuseJoinSpam(101),

        //拒绝用户已邀请
        sysRefuseAsk(98),

        //@所有人
        joinTribeMulti(216),

        /** 讨论组成员名片修改：在讨论组内设置自己的名片*/
        updateMemberNick(15),

        /** 更换群主通知*/
        Oxd7(215),

        //通知其他端 @消息已读
        syncAtMsgReadAck(213),

        /**
         * 217 equals WxMsgConstant.MsgSubType.IM_SECURITY_NOTIFY, and tribeTemplateMsg's 211
         * equals TRIBE_TEMPLATE_MSG there.
         */
        securityNotify(217),

        tribeTemplateMsg(211);

        private final int value;

        WXTribeMsgType(int value) {
            this.value = value;
        }

        /**
         * 请注意, 不要用if判断消息类型，建议使用switch判断
         * @param value
         * @return
         */
        public static WXTribeMsgType valueOf(int value) {
            // Any code without a case below throws IllegalArgumentException. Callers must catch it
            // or pre-check the code.
            switch (value) {
                // Labels are in neither declaration nor numeric order (58 before 35, 213 after
                // 216). Since every label is distinct, their order does not affect the result.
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
                case 214:
                    return withdraw;
                case 215:
                    return Oxd7;
                case 216:
                    return joinTribeMulti;
                case 213:
                    return syncAtMsgReadAck;
                case 217:
                    return securityNotify;
                default:
                    throw new IllegalArgumentException("bad WXTribeMsgType value:" + value);
            }
        }

        public int getValue() {
            return value;
        }

    }
}
