/*
 * Holds fixed string identifiers grouped into nested interfaces: one for spm codes, one for page
 * names and one for controls, which splits further by screen area. Nothing here runs; callers read
 * the values as compile-time constants. A public static final String with a literal value is
 * inlined into each caller's class file, so changing a value here only reaches code that is
 * recompiled against this class. Short names such as SHOW, SEND and SHOP recur across groups, so
 * callers must qualify them with the enclosing interface.
 */
package com.taobao.message.constant;

/**
 * tbs constants
 * 
 */
public class TBSConstants {
    /**
     * Member interfaces are implicitly static, so Spm behaves the same as the groups below that
     * spell out static; its single value is an opaque code string and should be kept exactly as
     * written.
     */
    public interface Spm {
        public static final String CHAT_CHATSETTINGS = "a2141.12033017";
    }

    /**
     * Every value here starts with Page_; the public static final modifiers are redundant because
     * every interface field already has them.
     */
    public static interface Page {
        public static final String CATEGORY_LIST = "Page_CategoryList";
        public static final String CHAT = "Page_Chat";
        public static final String CHAT_BC = "Page_Message";
        public static final String CHAT_GROUP = "Page_SubGroupchatDialog";
        public static final String CHAT_SETTINGS = "Page_ChatSettings";
        public static final String LITE_CHAT = "Page_LiteChat";
        public static final String MSG_CENTER = "Page_MsgCenter";
    }

    /**
     * Control identifiers sit one level deeper, one interface per screen area, so a full reference
     * reads like Ctl.Photo.SEND.
     */
    public static interface Ctl {

        /**
         * Values here mix two prefixes, Bmenu- with a hyphen and Bubble_ with an underscore, so
         * the group does not follow a single naming pattern; match on the full string.
         */
        public static interface BMenu {
            public static final String SHOW = "Bmenu-Show";
            public static final String GROUP_CHAT = "Bmenu-GroupChat";
            public static final String BUBBLE_SHOW = "Bubble_Show";
            public static final String BUYER_SHOW = "Bmenu-Maijiaxiu";
            public static final String BUBBLE_CLICK = "Bubble_Click";
            public static final String CLICKV1 = "Bmenu-ClickLV1";
            public static final String RECENT_BUY = "Bmenu-RecentBuy";
            public static final String NEW_GOODS = "Bmenu-NewGoods";
            public static final String YOU_LIKE = "Bmenu-YouLike";
            public static final String COUPON = "Bmenu-Coupon";
            public static final String PHONE = "Bmenu-Phone";
            public static final String CUSTOM = "Bmenu-Custom";
        }

        /**
         * The ChatWindow_ prefix is shared with entries in Chat and OperationArea, so the prefix
         * alone does not tell which group a value came from.
         */
        public static interface Header {

            public static final String BACK = "ChatWindow_Back";
            public static final String SETTING = "ChatWindow_Setting";
            public static final String SHOP = "ChatWindow_GoToShop";
            public static final String GOODS = "ChatWindow_ChatGoods";
        }

        /**
         * MESSAGE_WRITE is the only value in this group without the ChatWindow_ prefix, and
         * LOAD_MORE_OLD_MSGS is the only field whose name and value differ in wording.
         */
        public static interface Chat {
            public static final String UNREAD_NEW_MSGS = "ChatWindow_UnReadMessages";//新消息上屏 点击“点击查看新消息”按钮

            public static final String AT_MSG = "ChatWindow_AtMessage";    //@我的消息上屏 点击对应消息来源
            public static final String NEW_COME_MSGS = "ChatWindow_NewComeMessages";    //新消息上屏 点击“有新消息”按钮
            public static final String MESSAGE_WRITE = "Message_Write";  //点击文本输入框
            public static final String LOAD_MORE_OLD_MSGS = "ChatWindow_LoadMoreMessages";


        }

        /**
         * Most values start with Plugin_; the four ending in _Send instead take the item word,
         * such as Goods or Location, as their prefix.
         */
        public static interface ExtendPanel {

            public static final String ADD_ICON = "Plugin_Add";
            public static final String ALBUM = "Plugin_Photo";
            public static final String TAKE_PHOTO = "Plugin_TakePhoto";
            public static final String SHORT_VIDEO = "Plugin_ShortVideo";
            public static final String VIDEO_CALL = "Plugin_VideoCall";
            public static final String VOICE_CALL = "Plugin_VoiceCall";
            public static final String LOCATION = "Plugin_Location";
            public static final String LOCATION_SEND = "Location_Send";
            public static final String NAME_CARD = "Plugin_NameCard";
            public static final String NAME_CARD_SEND = "NameCard_Send";
            public static final String GOODS = "Plugin_Goods";
            public static final String SHOP = "Plugin_Shop";
            public static final String SHOPPING_WORD = "Plugin_ShoppingWord";
            public static final String HONG_BAO = "Plugin_Hongbao";
            public static final String GOODS_SEND = "Goods_Send";
            public static final String SHOP_SEND = "Shop_Send";
            public static final String VOICE_TO_WORD = "Plugin_VoiceToWord";


        }

        /**
         * Every value shares the ChatWindow_OperationArea_ prefix; the three *_STATE_SHOW values
         * differ only by Full, Mid or Mini.
         */
        public static interface OperationArea {
            public static final String OPEN_OR_CLOSE = "ChatWindow_OperationArea_OpenOrClose";
            public static final String FULL_STATE_SHOW = "ChatWindow_OperationArea_FullStateShow";
            public static final String MID_STATE_SHOW = "ChatWindow_OperationArea_MidStateShow";
            public static final String MINI_STATE_SHOW = "ChatWindow_OperationArea_MiniStateShow";
            public static final String CLOSE_FULL_STATE = "ChatWindow_OperationArea_CloseFullState";
        }

        /**
         * Each EDIT_* value extends the EDIT value Photo_EditPicture with a suffix; EDIT_UNDO's
         * suffix is Back, not Undo.
         */
        public static interface Photo {
            public static final String SEND = "Photo_SendPicture";
            public static final String SELECT = "Photo_SelectFromPhoto";
            public static final String EDIT = "Photo_EditPicture";
            public static final String EDIT_UNDO = "Photo_EditPicture_Back";
            public static final String EDIT_CUT = "Photo_EditPicture_Cut";
            public static final String EDIT_MOSAIC = "Photo_EditPicture_Mosaic";
            public static final String EDIT_MARK = "Photo_EditPicture_Mark";
            public static final String EDIT_ADD_WORD = "Photo_EditPicture_AddWord";
            public static final String ORIGINAL = "Photo_OriginalPicture";
            public static final String PREVIEW = "Photo_Preview";
        }

        /**
         * SEND maps to Picture_SendtoFriends, so the field name is shorter than its value.
         */
        public static interface Picture {
            public static final String VIEW = "Picture_View";
            public static final String SAVE = "Picture_Save";
            public static final String SEND = "Picture_SendtoFriends";
            public static final String QRCODE = "Picture_ReadQRCode";
        }

        /**
         * Three families share this group by prefix: plain Expression_ values,
         * Expression_AddedExpression_ values and Expression_ExpressionShop_ values. DEFAULT_GROUP
         * maps to SysGroup, so field name and value do not match.
         */
        public static interface Expression {
            public static final String ICON = "Expression_Icon";
            public static final String GIF = "Expression_GIF";
            public static final String DETAIL = "Expression_Detail";
            public static final String SHOP = "Expression_Shop";

            public static final String ADDED_PAGE = "Expression_AddedPage";    //整个页面曝光
            public static final String ADDED_MANAGE = "Expression_AddedExpression_Manage";// --点击管理按钮
            public static final String ADDED_ADD_FINISH = "Expression_AddedExpression_AddFinished";// --点击恢复+完成
            public static final String ADDED_ADD = "Expression_AddedExpression_Add";//点击添加按钮
            public static final String ADDED_MOVE_TO_FRONT = "Expression_AddedExpression_MoveToFront";//点击置顶
            public static final String ADDED_MOVE_SORT = "Expression_AddedExpression_MoveToSort";//拖动排序的方式改变表情书签的排序
            public static final String ADDED_DELETE = "Expression_AddedExpression_Delete";// --点击删除
            public static final String ADDED_GROUP = "Expression_AddedGroup";   // --点击左边书签
            public static final String DEFAULT_GROUP = "Expression_SysGroup";//点击左边书签
            public static final String PREVIEW = "Expression_Preview";

            public static final String ADDED_ADD_TO_EXPRESSION = "Expression_AddToExpression";//添加表情

            public static final String SHOP_DOWNLOAD = "Expression_ExpressionShop_Download";
            public static final String SHOP_DELETE = "Expression_ExpressionShop_Delete";
            public static final String SHOP_MANAGE = "Expression_ExpressionShop_Manage";
            public static final String SHOP_SORT = "Expression_ExpressionShop_Sort";
        }

        /**
         * OPEN_TRANSFER_TO_WORD and CLOSE_TRANSFER_TO_WORD map to AutoTransferToWord values, so
         * the field names leave out the Auto part of the string.
         */
        public static interface Voice {
            public static final String ICON = "Voice_Icon";//语音按钮
            public static final String RECORD = "Voice_Record";//语音输入时
            public static final String SEND = "Voice_Send";//语音发送成功
            public static final String PLAY = "Voice_Play";//语音播放
            public static final String TRANSFER_TO_WORD = "Voice_TransferToWord";//语音转文字
            public static final String OPEN_TRANSFER_TO_WORD = "Voice_AutoTransferToWord_Open";//语音开启转文字
            public static final String CLOSE_TRANSFER_TO_WORD = "Voice_AutoTransferToWord_Close";//语音自动关闭转文字
        }

        /**
         * Every value starts with ShortVideo_ followed by the action word in the field name.
         */
        public static interface ShortVideo {
            public static final String RECORD = "ShortVideo_Record"; //点击进行拍摄
            public static final String SEND = "ShortVideo_Send";//点击发送
            public static final String SAVE = "ShortVideo_Save";//点击保存
            public static final String PLAY = "ShortVideo_Play";//点击进行播放视频


        }

        /**
         * A single identifier; the group holds no other action.
         */
        public static interface HongBao {
            // 查看红包
            public static final String VIEW = "Hongbao_View";
        }

        /**
         * Field names drop the VoiceCall_ prefix that every value carries.
         */
        public static interface VoiceCall {
            //    Voice - ACCEPT：接受语音聊天
            public static final String ACCEPT = "VoiceCall_Accept";
            //    Voice - REFUSE：拒绝语音聊天
            public static final String REFUSE = "VoiceCall_Refuse";
            //    Voice - HANG_UP：挂断语音聊天
            public static final String HANG_UP = "VoiceCall_HangUp";
            //    Voice - VoiceCall_Mute：静音
            public static final String MUTE = "VoiceCall_Mute";
            //    Voice - FOLD：缩小(点击缩小图标)
            public static final String FOLD = "VoiceCall_Fold";
            //    Voice - CANCEL：取消通讯过程中通讯(点击红色取消按钮)
            public static final String CANCEL = "VoiceCall_Cancel";
            //    Voice - VoiceCall_Speaker：  点击免提打开扬声器 关闭扬声器
            public static final String SPEAKER = "VoiceCall_Speaker";


        }

        /**
         * This group mixes several prefixes: TBMSGMessage_, Show_/Click_message_card,
         * ChatGoodsCard_, Head_ and Message_. REVOKE maps to Message_Recall, and Paste is the one
         * field not written in upper case, so look entries up by value rather than by field name.
         */
        public static interface Message {
            public static final String SHOW = "TBMSGMessage_Show";
            public static final String CLICK = "TBMSGMessage_Click";
            public static final String CARD_SHOW = "Show_message_card";
            public static final String CARD_CLICK = "Click_message_card";
            public static final String GOODSCARD_SHOW = "ChatGoodsCard_Show";
            public static final String GOODSCARD_CLICK = "ChatGoodsCard_Click";

            public static final String HEAD_CLICK = "Head_Click";


            public static final String LONGPRESS = "Message_LongPress";
            public static final String COPY = "Message_Copy";
            public static final String Paste = "Message_Paste";
            public static final String DELETE = "Message_Delete";
            public static final String QUOTE = "Message_Quote";
            public static final String FORWARD = "Message_Forward";
            public static final String REVOKE = "Message_Recall";
            public static final String SEND = "Message_Send";
            public static final String RESEND = "Message_Resend";
            public static final String REPLY = "Message_Reply";
            public static final String VIEW_TIME = "Message_ViewTime";
        }

        /**
         * Values use a Smartinput- prefix with a hyphen; ENABLE's value ends in Enabled while
         * DISABLE's ends in Disable, so the pair does not share one word form.
         */
        public static interface AssociationInput {
            public static final String  SHOW= "Smartinput-Show";   //快捷回复联想输入条曝光
            public static final String  ENABLE= "Smartinput-Enabled";    //快捷回复联想输入条-开启
            public static final String  DISABLE= "Smartinput-Disable";     //快捷回复联想输入条-关闭
            public static final String  SETTINGS= "Smartinput-Settings";     //快捷回复联想输入条-设置
            public static final String  OPEN= "Smartinput-SettingOpen";   //快捷回复联想输入条-设置页开启
            public static final String  CLOSE= "Smartinput-SettingClose";  //快捷回复联想输入条-设置页关闭
            public static final String  CLICK= "Smartinput-Click";  //快捷回复联想输入条上词条的点击率
            public static final String  HAS_TIPS= "Smartinput-HasTips";     //有联想条
        }
    }
}
