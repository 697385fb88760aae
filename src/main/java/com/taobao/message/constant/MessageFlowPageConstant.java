/*
 * Defines nine distinct int codes, 1 through 9 in order, each a compile-time constant copied into
 * callers, so renumbering one requires recompiling every user.
 */
package com.taobao.message.constant;

public class MessageFlowPageConstant {
        /**
         * 分享商品
         */
        public static final int AMP_SHARE_GOODS = 1;
        /**
         * 分享店铺
         */
        public static final int AMP_SHARE_SHOP = 2;
        /**
         * AMP名片
         */
        public static final int AMP_BUSINESS_CARD = 3;
        /**
         * 淘宝外名片
         */
        public static final int AMP_OUT_BUSINESS_CARD = 4;
        /**
         * 拍摄
         */
        public static final int TAKE_PICTURE = 5;
        /**
         * 确认发送图片
         */
        public static final int CONFIRM_PICTURE = 6;
        /**
         * @人功能
         */
        public static final int AMP_AT = 7;
        /**
         * 摄制小视频
         */
        public static final int SHOT_VIDEO = 8;
        /**
         * 发送位置
         */
        public static final int SEND_LOCATION = 9;

}
