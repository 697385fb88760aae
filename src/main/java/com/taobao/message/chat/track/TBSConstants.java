/*
 * Holds string constants for analytics tracking, grouped in nested interfaces: Ctl holds control
 * and event names sorted by screen area, Spm holds one code, and Page holds page names. Members of
 * an interface are implicitly public, static and final, and nested interfaces are implicitly
 * public and static, so every group and value can be reached from any package, for example as
 * TBSConstants.Ctl.Header.SHOP. UTWrapper reads three of the Page values when it rewrites page
 * names.
 */
package com.taobao.message.chat.track;

/**
 * 客态轨迹库
 */

public class TBSConstants {
    /**
     * 控件名
     */
    public interface Ctl {
        /**
         * 聊天窗口顶部
         */
        interface Header {
            /**
             * Every value here is a compile-time constant, so it is inlined into calling classes,
             * and a changed value only reaches callers that are recompiled. Header.SHOP and
             * ExtendPanel.SHOP share a field name but hold different values, so always qualify the
             * field by its group.
             */
            String SHOP = "ChatWindow_GoToShop";//进店
            String GOODS = "ChatWindow_ChatGoods";//聊天商品
            String SETTING = "ChatWindow_Setting";//聊天设置
            String BACK = "ChatWindow_Back";//返回
        }

        /**
         * 聊天窗口
         */
        interface Chat {
            /**
             * The values do not follow one prefix per group: most here start with ChatWindow_ but
             * MESSAGE_WRITE does not, so values cannot be built by joining a group prefix and a
             * field name.
             */
            String MESSAGE_WRITE = "Message_Write";//手写输入
            String UNREAD_NEW_MSGS = "ChatWindow_UnReadMessages";//未读新消息
            String NEW_COME_MSGS = "ChatWindow_NewComeMessages";//新到消息
            String LOAD_MORE_OLD_MSGS = "ChatWindow_LoadMoreMessages";//消息界面加载更多历史消息
            String AT_MSG = "ChatWindow_AtMessage";//@消息
        }

        /**
         * 消息
         */
        interface Message {
            /**
             * CLICK and SHOW carry a TBMSG prefix that the other values in this group lack.
             */
            String CLICK = "TBMSGMessage_Click";//消息点击
            String GOODSCARD_CLICK = "ChatGoodsCard_Click";//商品卡片点击
            String HEAD_CLICK = "Head_Click";//头像点击
            String LONGPRESS = "Message_LongPress";//长按消息
            String COPY = "Message_Copy";//复制消息
            String DELETE = "Message_Delete";//删除消息
            String VIEW_TIME = "Message_ViewTime";//查看时间戳
            String RESEND = "Message_Resend";//重发消息
            /**
             * REVOKE holds a value spelled Recall, so searching for the field name will not find
             * the string.
             */
            String REVOKE = "Message_Recall";//撤回消息
            String FORWARD = "Message_Forward";//转发消息
            String QUOTE = "Message_Quote";//引用
            String REPLY = "Message_Reply";//回复
            String SEND = "Message_Send";//发送消息
            String SHOW = "TBMSGMessage_Show";//消息展现
            String BR_SHOW = "groupBroadcast_Show";//群广播消息展现
            String BR_CLICK = "groupBroadcast_Click";//群广播消息点击
            /**
             * This field alone uses mixed case in its name, and it must be referred to exactly as
             * Paste.
             */
            String Paste = "Message_Paste";//粘贴
            /**
             * CARD_SHOW and CARD_CLICK put the action first in their values, unlike GOODSCARD_SHOW
             * and GOODSCARD_CLICK, which put it last.
             */
            String CARD_SHOW = "Show_message_card";//消息卡片
            String CARD_CLICK = "Click_message_card";//消息卡片
            String GOODSCARD_SHOW = "ChatGoodsCard_Show";//商品卡片
        }

        /**
         * 插件
         */
        interface ExtendPanel {
            String NAME_CARD = "Plugin_NameCard";//分享名片
            String TAKE_PHOTO = "Plugin_TakePhoto";//拍摄
            String ALBUM = "Plugin_Photo";//相册
            String LOCATION = "Plugin_Location";//位置
            String SHORT_VIDEO = "Plugin_ShortVideo";//小视频
            String VOICE_CALL = "Plugin_VoiceCall";//语音通话
            String VIDEO_CALL = "Plugin_VideoCall";//视频通话
            String GOODS = "Plugin_Goods";//发商品
            String SHOP = "Plugin_Shop";//发店铺
            String HONG_BAO = "Plugin_Hongbao";//红包
            String SHOPPING_WORD = "Plugin_ShoppingWord";//购物用语
            String ADD_ICON = "Plugin_Add";//加号图标
            String VOICE_TO_WORD = "Plugin_VoiceToWord";//语音转文字
            /**
             * From here the values drop the Plugin_ prefix, though they stay in ExtendPanel.
             */
            String NAME_CARD_SEND = "NameCard_Send";//发送名片
            String LOCATION_SEND = "Location_Send";//发送位置
            String GOODS_SEND = "Goods_Send";//分享商品
            String SHOP_SEND = "Shop_Send";//分享店铺
        }

        /**
         * 图片
         */
        interface Photo {
            String SELECT = "Photo_SelectFromPhoto";//图片选择页/选择图片
            String ORIGINAL = "Photo_OriginalPicture";//选择原图
            String SEND = "Photo_SendPicture";//发送图片
            String PREVIEW = "Photo_Preview";//图片预览
            String EDIT = "Photo_EditPicture";//图片编辑
            String EDIT_CUT = "Photo_EditPicture_Cut";//图片编辑/剪切
            /**
             * The value of EDIT_UNDO ends in Back, not Undo.
             */
            String EDIT_UNDO = "Photo_EditPicture_Back";//图片编辑/回退
            String EDIT_MOSAIC = "Photo_EditPicture_Mosaic";//图片编辑/打马赛克
            String EDIT_MARK = "Photo_EditPicture_Mark";//图片编辑/涂鸦
            String EDIT_ADD_WORD = "Photo_EditPicture_AddWord";//图片编辑/加字
        }

        /**
         * 图片消息
         */
        interface Picture {
            String VIEW = "Picture_View";//图片消息-查看浏览
            String SAVE = "Picture_Save";//保存图片
            String SEND = "Picture_SendtoFriends";//发送给朋友
            String QRCODE = "Picture_ReadQRCode";//读取二维码
        }

        /**
         * 表情
         */
        interface Expression {
            String ICON = "Expression_Icon";//表情
            String DEFAULT_GROUP = "Expression_SysGroup";//默认表情
            String GIF = "Expression_GIF";//GIF表情
            String DETAIL = "Expression_Detail";//表情详情
            String PREVIEW = "Expression_Preview";//表情预览
            String ADDED_GROUP = "Expression_AddedGroup";//已添加表情
            String ADDED_ADD = "Expression_AddedExpression_Add";//已添加表情-添加表情
            String ADDED_MANAGE = "Expression_AddedExpression_Manage";//已添加表情-表情管理
            String ADDED_DELETE = "Expression_AddedExpression_Delete";//已添加表情-删除
            String ADDED_MOVE_SORT = "Expression_AddedExpression_MoveToSort";//已添加表情-移动/排序
            String ADDED_MOVE_TO_FRONT = "Expression_AddedExpression_MoveToFront";//已添加表情-移到最前
            String ADDED_ADD_FINISH = "Expression_AddedExpression_AddFinished";//已添加表情-添加完成
            /**
             * The value of ADDED_ADD_TO_EXPRESSION omits the AddedExpression segment that the
             * values just above carry.
             */
            String ADDED_ADD_TO_EXPRESSION = "Expression_AddToExpression";//添加至我的表情
            String ADDED_PAGE = "Expression_AddedPage";//已添加表情-翻页
            String SHOP = "Expression_Shop";//表情商店
            String SHOP_DOWNLOAD = "Expression_ExpressionShop_Download";//表情商店-下载
            String SHOP_DELETE = "Expression_ExpressionShop_Delete";//表情商店-删除
            String SHOP_MANAGE = "Expression_ExpressionShop_Manage";//表情商店-表情管理
            String SHOP_SORT = "Expression_ExpressionShop_Sort";//表情商店-重新排序
        }

        /**
         * 短视频
         */
        interface ShortVideo {
            String RECORD = "ShortVideo_Record";//拍摄短视频
            String PLAY = "ShortVideo_Play";//播放短视频
            String SAVE = "ShortVideo_Save";//保存短视频
            String SEND = "ShortVideo_Send";//发送短视频
        }

        /**
         * 语音
         */
        interface Voice {
            String RECORD = "Voice_Record";//录制语音
            String PLAY = "Voice_Play";//播放语音
            String SEND = "Voice_Send";//发送语音
            String ICON = "Voice_Icon";//语音图标
            String TRANSFER_TO_WORD = "Voice_TransferToWord";//语音转文字
            /**
             * The field names say TRANSFER_TO_WORD, but the values contain AutoTransferToWord and
             * end with the Open or Close state.
             */
            String OPEN_TRANSFER_TO_WORD = "Voice_AutoTransferToWord_Open";//自动语音转文字开启
            String CLOSE_TRANSFER_TO_WORD = "Voice_AutoTransferToWord_Close";//自动语音转文字关闭
        }

        /**
         * 红包
         */
        interface HongBao {
            String VIEW = "Hongbao_View";//查看详情
        }

        /**
         * 语音呼叫
         */
        interface VoiceCall {
            String CANCEL = "VoiceCall_Cancel";//取消
            String ACCEPT = "VoiceCall_Accept";//接听
            String REFUSE = "VoiceCall_Refuse";//拒绝
            String HANG_UP = "VoiceCall_HangUp";//挂断
            String FOLD = "VoiceCall_Fold";//折叠
            String MUTE = "VoiceCall_Mute";//麦克风
            String SPEAKER = "VoiceCall_Speaker";//扬声器
        }

        /**
         * 气泡
         */
        interface BMenu {
            /**
             * Values in BMenu use a hyphen after the Bmenu prefix, while BUBBLE_SHOW and
             * BUBBLE_CLICK at the end use an underscore and have no Bmenu prefix.
             */
            String SHOW = "Bmenu-Show"; //气泡层展现
            String CLICKV1 = "Bmenu-ClickLV1"; //气泡层点击
            String CUSTOM = "Bmenu-Custom"; //自定义文案

            String YOU_LIKE = "Bmenu-YouLike"; //猜你喜欢
            String COUPON = "Bmenu-Coupon"; //优惠券
            String NEW_GOODS = "Bmenu-NewGoods"; //新品
            String RECENT_BUY = "Bmenu-RecentBuy"; //最近购买
            String PHONE = "Bmenu-Phone"; //电话
            String GROUP_CHAT = "Bmenu-GroupChat"; //群聊
            String BUYER_SHOW = "Bmenu-Maijiaxiu"; //买家秀
            String BUBBLE_SHOW = "Bubble_Show";//气泡展现
            String BUBBLE_CLICK = "Bubble_Click";//气泡点击
        }

        /**
         * 联想问
         */
        interface AssociationInput {
            /**
             * These values are hyphenated and prefixed Smartinput, not AssociationInput. ENABLE
             * ends in Enabled, while DISABLE ends in Disable.
             */
            String DISABLE = "Smartinput-Disable";//联想问-关闭
            String ENABLE = "Smartinput-Enabled";//联想问-启用
            String SHOW = "Smartinput-Show";//联想问-展现
            String CLICK = "Smartinput-Click";//联想问-点击
            String HAS_TIPS = "Smartinput-HasTips";//聊天界面下是否有关联问
            String OPEN = "Smartinput-SettingOpen";//打开联想问
            String CLOSE = "Smartinput-SettingClose";//关闭联想问
            String SETTINGS = "Smartinput-Settings";//联想问-设置
        }

        /**
         * 运营区
         */
        interface OperationArea {
            /**
             * The three SHOW values differ only in their state segment: Full, Mid or Mini.
             */
            String FULL_STATE_SHOW = "ChatWindow_OperationArea_FullStateShow"; //运营区-完全状态-展现
            String MID_STATE_SHOW = "ChatWindow_OperationArea_MidStateShow"; //运营区-中间状态-展现
            String MINI_STATE_SHOW = "ChatWindow_OperationArea_MiniStateShow"; //运营区-迷你状态-展现
            String OPEN_OR_CLOSE = "ChatWindow_OperationArea_OpenOrClose"; //运营区-开关
            String CLOSE_FULL_STATE = "ChatWindow_OperationArea_CloseFullState"; //运营区-关闭完全状态
        }
    }

    /**
     * SPM编码
     */
    public interface Spm {
        /**
         * This value has two dot-separated sections, not the four of the a.b.c.d form that
         * TraceUtils.assembleSpm builds.
         */
        String CHAT_CHATSETTINGS = "a2141.12033017"; //会话设置
    }

    /**
     * 页面名
     */
    public interface Page {
        String LITE_CHAT = "Page_LiteChat";
        /**
         * UTWrapper.getBackwardPageName turns this value into CHAT_GROUP when the biz string
         * parses to an integer from 0 to 9999. For example, biz 12 gives CHAT_GROUP, while biz
         * 10001 keeps CHAT.
         */
        String CHAT = "Page_Chat";
        String CHAT_GROUP = "Page_SubGroupchatDialog";
        String CHAT_BC = "Page_Message";
        String CHAT_SETTINGS = "Page_ChatSettings";
        String VIEW_ALL_MEDIA = "Page_viewAllMedia";
        String INTERACTIVE_DETAIL = "Page_ChatInteract_Detail";
        /**
         * UTWrapper uses the same text as a literal key in its maps, so changing this constant
         * does not change those entries.
         */
        String MSG_CENTER = "Page_MsgCenter";
        /**
         * UTWrapper.getBackwardPageName turns this value into Page_Subscription when biz equals
         * content-list, ignoring case.
         */
        String CATEGORY_LIST = "Page_CategoryList";
    }
}
