/*
 * Builds the in-app page addresses used for navigation: each public PAGE_ field is BASE followed
 * by a fixed page name, and BASE is scheme, "://", host and "/". The static block fills these
 * fields from the default scheme and host. setBase replaces both parts and refills every field
 * through rebuild. The https and http constants are fixed literals that setBase does not change.
 */
package com.taobao.message.constant;

public class NavigateUrl {
    //本地页面

    private static String SCHEME = "message";
    private static String HOST = "com.taobao.taobao";
    /**
     * BASE is computed here from the initial SCHEME and HOST, and the static block below relies on
     * it already being set, because Java runs static initializers in source order.
     */
    private static String BASE = SCHEME + "://" + HOST + "/";
    //最近联系人
    public static String PAGE_RECENT_CONVERSATION;
    /**
     * The PAGE_NAME_ constants are private and read only in rebuild, which prefixes each with
     * BASE; for example, recent_conversation becomes the last path part of
     * PAGE_RECENT_CONVERSATION.
     */
    private static final String PAGE_NAME_RECENT_CONVERSATION = "recent_conversation";
    // 图片查看
    public static String PAGE_IMAGE_VIEW;
    private static final String PAGE_NAME_IMAGE_VIEW = "image_view";
    // 消息列表
    public static String PAGE_CHAT;
    private static final String PAGE_NAME_MESSAGE_LIST = "message_list";
    //聊天商品列表页
    public static String PAGE_CHAT_GOODS_LIST;
    private static final String PAGE_NAME_CHAT_GOODS_LIST = "chat_goods_list";
    // 群聊设置
    public static String PAGE_GROUP_CHAT_CONFIG;
    private static final String PAGE_NAME_GROUP_CHAT_CONFIG = "group_chat_config";
    // 1v1聊天设置
    public static String PAGE_PRIVATE_CHAT_CONFIG;
    private static final String PAGE_NAME_PRIVATE_CHAT_CONFIG = "private_chat_config";
    // 表情列表
    public static String PAGE_EXPRESSION_LIST;
    private static final String PAGE_NAME_EXPRESSION_LIST = "expression_list";
    // 图片确认界面
    public static String PAGE_PICTURE_CONFIRM;
    private static final String PAGE_NAME_PICTURE_CONFIRM = "picture_confirm";
    // 聊天人数
    public static String PAGE_CHAT_ACCOUNT;
    private static final String PAGE_NAME_CHAT_ACCOUNT = "chat_account";
    //旺旺聊天记录图片详情
    public static String PAGE_CHAT_IMAGE_DETAIL;
    private static final String PAGE_NAME_IMAGE_MESSAGE_DETAIL = "image_message_detail";
    //旺旺聊天记录文字详情
    public static String PAGE_CHAT_TEXT_DETAIL;
    private static final String PAGE_NAME_TEXT_MESSAGE_DETAIL = "text_message_detail";
    //转发选择器
    public static String PAGE_FORWARD;
    private static final String PAGE_NAME_FORWARD_SELECT = "forward_select";
    //群公告编辑
    public static String PAGE_GROUP_NOTICE_EDIT;
    private static final String PAGE_NAME_GROUP_NOTICE_EDIT = "group_notice_edit";
    //视频播放
    public static String PAGE_PLAY_VIDEO;
    private static final String PAGE_NAME_VIDEO_MESSAGE_DETAIL = "video_message_detail";
    //群聊页面成员管理
    public static String PAGE_MEMBER_LIST;
    private static final String PAGE_NAME_MEMBER_LIST = "member_list";

    public static String PAGE_MEMBER_EDIT;
    private static final String PAGE_NAME_MEMBER_EDIT = "member_edit";
    //虚拟群配置
    public static String PAGE_VIRTUAL_GROUP_CONFIG;
    private static final String PAGE_NAME_VIRTUAL_GROUP_CONFIG = "virtual_group_config";
    //分享群二维码
    public static String PAGE_GROUP_QRCODE;
    private static final String PAGE_NAME_GROUP_QRCODE = "group_qrcode";
    //1v1自定义用户名
    public static String PAGE_USER_NAME_EDIT;
    private static final String PAGE_NAME_USER_NAME_EDIT = "user_name_edit";

    /**
     * 直播专区入口
     */
    public static final String PAGE_URL_LIVE_AREA_HOME = "https://m.taobao.com/mb/my_folderlist.html?type=txh";
    /**
     * 从IM打开代付页面(opencloud)
     */
    public static final String PAGE_URL_AGENT_PAY = "https://tb.cn/n/im/biz/order";

    static {
        // This runs after the field initializers above, so BASE already holds the default scheme
        // and host. Placed above BASE's declaration, it would see null and build addresses such as
        // "nullrecent_conversation".
        rebuild();
    }

    //方便设置自己的协议
    public static void setBase(String scheme, String host) {
        SCHEME = scheme;
        HOST = host;
        // BASE must be recomputed before rebuild, because rebuild reads BASE rather than SCHEME
        // and HOST. The PAGE_ fields are plain strings, so a value a caller copied before this
        // call keeps the old base.
        BASE = SCHEME + "://" + HOST + "/";
        rebuild();
    }

    /**
     * Reassigns every page field from the current BASE. A new PAGE_ field needs its own line here,
     * or it stays null.
     */
    private static void rebuild() {
        PAGE_RECENT_CONVERSATION = BASE + PAGE_NAME_RECENT_CONVERSATION;
        PAGE_IMAGE_VIEW = BASE + PAGE_NAME_IMAGE_VIEW;
        // PAGE_CHAT points at message_list and PAGE_PLAY_VIDEO at video_message_detail, so field
        // names and page names differ.
        PAGE_CHAT = BASE + PAGE_NAME_MESSAGE_LIST;
        PAGE_CHAT_GOODS_LIST = BASE + PAGE_NAME_CHAT_GOODS_LIST;
        PAGE_GROUP_CHAT_CONFIG = BASE + PAGE_NAME_GROUP_CHAT_CONFIG;
        PAGE_PRIVATE_CHAT_CONFIG = BASE + PAGE_NAME_PRIVATE_CHAT_CONFIG;
        PAGE_EXPRESSION_LIST = BASE + PAGE_NAME_EXPRESSION_LIST;
        PAGE_PICTURE_CONFIRM = BASE + PAGE_NAME_PICTURE_CONFIRM;
        PAGE_CHAT_ACCOUNT = BASE + PAGE_NAME_CHAT_ACCOUNT;
        PAGE_CHAT_IMAGE_DETAIL = BASE + PAGE_NAME_IMAGE_MESSAGE_DETAIL;
        PAGE_CHAT_TEXT_DETAIL = BASE + PAGE_NAME_TEXT_MESSAGE_DETAIL;
        PAGE_FORWARD = BASE + PAGE_NAME_FORWARD_SELECT;
        PAGE_GROUP_NOTICE_EDIT = BASE + PAGE_NAME_GROUP_NOTICE_EDIT;
        PAGE_PLAY_VIDEO = BASE + PAGE_NAME_VIDEO_MESSAGE_DETAIL;
        PAGE_MEMBER_LIST = BASE + PAGE_NAME_MEMBER_LIST;
        PAGE_MEMBER_EDIT = BASE + PAGE_NAME_MEMBER_EDIT;
        PAGE_VIRTUAL_GROUP_CONFIG = BASE + PAGE_NAME_VIRTUAL_GROUP_CONFIG;
        PAGE_GROUP_QRCODE = BASE + PAGE_NAME_GROUP_QRCODE;
        PAGE_USER_NAME_EDIT = BASE + PAGE_NAME_USER_NAME_EDIT;
    }

    //云打开
    public final static String NAV_URL_MSG_CENTER_CHAT = "http://tb.cn/n/ww/chat";
}
