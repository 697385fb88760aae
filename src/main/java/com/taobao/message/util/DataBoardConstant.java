/*
 * String constants only: two switch key names and tracking codes for user actions, grouped by the
 * page named in each section header. Every code has four dot-separated parts: a2141, a page
 * number, 1, and an action name. Codes on different pages can therefore share an action name and
 * still differ. As static final String literals these are compile-time constants that Java copies
 * into every class using them, so changing a value means rebuilding those classes too.
 */
package com.taobao.message.util;

/**
 * Has no instance state and no methods; it only serves as a namespace that callers read the
 * constants from.
 */
public class DataBoardConstant {

    /**
     * This is a key name, not a tracking code, since it has no a2141 prefix; nothing in this class
     * reads it, and it stays distinct from KEY_BOARD_ENABLE so the two switches can be set apart.
     */
    public static final String KEY_SPM_BOARD = "data_board_spm_enable";
    public static final String KEY_BOARD_ENABLE = "data_board_enable";

    //==========================================================================
    //a2141.7666916 -- 聊天页面
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKDIALOGMEMBERICON = "a2141.7666916.1.clickdialogmembericon"; //点击聊天窗口昵称
    /**
     * Hiding and showing the location bar use separate codes rather than one toggle code, so each
     * direction is counted on its own; tapping the bar itself is a third code.
     */
    public static final String PAGE_FRIENDDIALOG_BUTTON_DISAPEARLACATIONBAR = "a2141.7666916.1.disapearlacationbar"; //隐藏位置栏
    public static final String PAGE_FRIENDDIALOG_BUTTON_SHOWLOCATIONBAR = "a2141.7666916.1.showlocationbar"; //显示位置栏
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKLOCATIONBAR = "a2141.7666916.1.clicklocationbar"; //点击位置栏
    /**
     * sendtextmessage also appears under the group chat page (7767029) and the stranger chat page
     * (7631765); only the page part tells the three apart.
     */
    public static final String PAGE_FRIENDDIALOG_BUTTON_SENDTEXTMESSAGE = "a2141.7666916.1.sendtextmessage"; //发送文本消息
    /**
     * The stranger chat page defines the same clickvoiceicon and clickkeyboardicon actions, but
     * under 7631765.
     */
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKVOICEICON = "a2141.7666916.1.clickvoiceicon"; //点击语音图标
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKKEYBOARDICON = "a2141.7666916.1.clickkeyboardicon"; //点击键盘图标
    /**
     * Managing and adding emoticon packs each get their own code, separate from tapping a pack
     * with clickemoticon.
     */
    public static final String PAGE_FRIENDDIALOG_BUTTON_MANAGEEMOTICON = "a2141.7666916.1.manageemoticon"; //点击管理表情包
    public static final String PAGE_FRIENDDIALOG_BUTTON_ADDEMOTICON = "a2141.7666916.1.addemoticon"; //点击添加表情包
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKEMOTICON = "a2141.7666916.1.clickemoticon"; //点击表情包
    /**
     * clicksysemoji and clickemoji are distinct actions on this page; on the stranger chat page
     * clickemoji is instead described as the custom emoticon text box.
     */
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKSYSEMOJI = "a2141.7666916.1.clicksysemoji"; //点击系统表情
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKEMOJI = "a2141.7666916.1.clickemoji"; //点击系统emoji
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKSTARTTAKLING = "a2141.7666916.1.clickstarttakling"; //点击开始聊天
    /**
     * clickmoreaction and clickclosemoreaction are an open and close pair; the stranger chat page
     * has both, while the group chat page defines only clickmoreaction.
     */
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKMOREACTION = "a2141.7666916.1.clickmoreaction"; //点击更多操作
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKIMAGE = "a2141.7666916.1.clickimage"; //点击图片
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKALBUM = "a2141.7666916.1.clickalbum"; //点击相册
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKTAKEPHOTO = "a2141.7666916.1.clicktakephoto"; //点击拍照
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKPERSONALCARD = "a2141.7666916.1.clickpersonalcard"; //点击个人名片
    /**
     * The share-shop and share-item function codes are separate from clickshareitem, so the
     * function entry and the item share are counted apart; group chat repeats all three under
     * 7767029.
     */
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKSHARESHOPFUNCTION = "a2141.7666916.1.clickshareshopfunction"; //点击分享店铺操作
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKSHAREITEMFUNCTION = "a2141.7666916.1.clickshareitemfunction"; //点击分享宝贝操作
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKSHAREITEM = "a2141.7666916.1.clickshareitem"; //点击分享宝贝
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKSHOPPINGLIST = "a2141.7666916.1.clickshoppinglist"; //点击购物清单
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKTAOYOUPROFILE = "a2141.7666916.1.clicktaoyouprofile"; //点击陶友名片
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKSENDPROFILE = "a2141.7666916.1.clicksendprofile"; //点击发送名片操作
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKVOCALMESSAGE = "a2141.7666916.1.clickvocalmessage"; //点击语音消息
    /**
     * Sending and tapping a voice message are two codes, and the stranger chat page keeps both
     * under 7631765.
     */
    public static final String PAGE_FRIENDDIALOG_BUTTON_SENDVOCALMESSAGE = "a2141.7666916.1.sendvocalmessage"; //发送语音消息
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKCOPY = "a2141.7666916.1.clickcopy"; //点击文本消息复制
    /**
     * like and cancellike are separate codes, so undoing a like is reported as its own action
     * rather than removing the first one.
     */
    public static final String PAGE_FRIENDDIALOG_BUTTON_LIKE = "a2141.7666916.1.like"; //点赞
    public static final String PAGE_FRIENDDIALOG_BUTTON_CANCELLIKE = "a2141.7666916.1.cancellike"; //取消点赞
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKBEGMONEY = "a2141.7666916.1.clickbegmoney"; //发红包卡片
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKTRANSFER = "a2141.7666916.1.clicktransfer"; //点击转账
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKBEGMONEYCARD = "a2141.7666916.1.clickbegmoneycard"; //点击提醒转账
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKTIPS = "a2141.7666916.1.clicktips"; //点击消息提醒卡片
    /**
     * Same action as PAGE_MESSAGE_BUTTON_SWITCHFULLIMAGE, but on page 7666916 instead of 7631765.
     */
    public static final String PAGE_FRIENDDIALOG_BUTTON_SWITCHFULLIMAGE = "a2141.7666916.1.switchfullimage"; //切换显示原图/发送原图
    /**
     * The resend flow has three codes: clickresendmsg for the tap, plus clickconfirmresendmsg or
     * clickcancelresendmsg for the choice, so confirmed and cancelled resends can be told apart.
     */
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKCANCELRESENDMSG = "a2141.7666916.1.clickcancelresendmsg"; //取消消息重发
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKCONFIRMRESENDMSG = "a2141.7666916.1.clickconfirmresendmsg"; //确认消息重发
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKRESENDMSG = "a2141.7666916.1.clickresendmsg"; //点击重发消息
    public static final String PAGE_FRIENDDIALOG_BUTTON_CLICKCLOSEMOREACTION = "a2141.7666916.1.clickclosemoreaction"; //点击关闭更多操作
    /**
     * Several pages define their own back code (this one, 7631765, 7631769, 7677515), and only the
     * page number tells them apart.
     */
    public static final String PAGE_FRIENDDIALOG_BUTTON_BACK = "a2141.7666916.1.back"; //点击返回

    //==========================================================================
    //a2141.7767029 -- 群聊页面
    public static final String PAGE_GROUPCHATDIALOG_BUTTON_CLICKDIALOGMEMBERICON = "a2141.7767029.1.clickdialogmembericon"; //群聊点击聊天窗口的昵称
    /**
     * Group chat codes reuse the friend chat action names under page 7767029; keep the page part
     * when matching, since the action part alone is shared.
     */
    public static final String PAGE_GROUPCHATDIALOG_BUTTON_SENDTEXTMESSAGE = "a2141.7767029.1.sendtextmessage"; //群聊发送文本消息
    public static final String PAGE_GROUPCHATDIALOG_BUTTON_CLICKMOREACTION = "a2141.7767029.1.clickmoreaction"; //群聊点击更多操作
    /**
     * clickgroupprofile has no counterpart on the friend chat page, which uses clicktaoyouprofile
     * and clickpersonalcard instead.
     */
    public static final String PAGE_GROUPCHATDIALOG_BUTTON_CLICKGROUPPROFILE = "a2141.7767029.1.clickgroupprofile"; //点击群聊文本消息详情页
    public static final String PAGE_GROUPCHATDIALOG_BUTTON_CLICKALBUM = "a2141.7767029.1.clickalbum"; //点击相册
    public static final String PAGE_GROUPCHATDIALOG_BUTTON_CLICKTAKEPHOTO = "a2141.7767029.1.clicktakephoto"; //点击拍照
    public static final String PAGE_GROUPCHATDIALOG_BUTTON_CLICKSHARESHOPFUNCTION = "a2141.7767029.1.clickshareshopfunction"; //点击分享店铺操作
    public static final String PAGE_GROUPCHATDIALOG_BUTTON_CLICKSHAREITEMFUNCTION = "a2141.7767029.1.clickshareitemfunction"; //点击分享宝贝操作
    public static final String PAGE_GROUPCHATDIALOG_BUTTON_CLICKSHAREITEM = "a2141.7767029.1.clickshareitem"; //点击分享宝贝
    /**
     * Matches the friend chat page's clicksendprofile action, again told apart only by 7767029.
     */
    public static final String PAGE_GROUPCHATDIALOG_BUTTON_CLICKSENDPROFILE = "a2141.7767029.1.clicksendprofile"; //点击发送名片操作

    //==========================================================================
    //a2141.7631765 --  陌生人聊天页面
    public static final String PAGE_MESSAGE_BUTTON_SWITCHFULLIMAGE = "a2141.7631765.1.switchfullimage"; //切换-显示原图/发送原图
    /**
     * Among the chat pages defined here, the video codes sendvideomsg, clickvideomsg and
     * clickvideo exist only on this page.
     */
    public static final String PAGE_MESSAGE_BUTTON_SENDVIDEOMSG = "a2141.7631765.1.sendvideomsg"; //发送视频卡片
    public static final String PAGE_MESSAGE_BUTTON_CLICKVIDEOMSG = "a2141.7631765.1.clickvideomsg"; //跳入视频页面
    public static final String PAGE_MESSAGE_BUTTON_CLICKIMAGE = "a2141.7631765.1.clickimage"; //点击图片
    public static final String PAGE_MESSAGE_BUTTON_CLICKKEYBOARDICON = "a2141.7631765.1.clickkeyboardicon"; //点击键盘图标
    public static final String PAGE_MESSAGE_BUTTON_CLICKVOICEICON = "a2141.7631765.1.clickvoiceicon"; //点击音频图标
    public static final String PAGE_MESSAGE_BUTTON_SENDVOCALMESSAGE = "a2141.7631765.1.sendvocalmessage"; //发送语音消息
    public static final String PAGE_MESSAGE_BUTTON_BACK = "a2141.7631765.1.back"; //返回
    public static final String PAGE_MESSAGE_BUTTON_CLICKEMOJI = "a2141.7631765.1.clickemoji"; //点击自定义表情文本框
    public static final String PAGE_MESSAGE_BUTTON_CLICKVOCALMESSAGE = "a2141.7631765.1.clickvocalmessage"; //点击语音消息
    public static final String PAGE_MESSAGE_BUTTON_CLICKCLOSEMOREACTION = "a2141.7631765.1.clickclosemoreaction"; //点击关闭更多操作
    public static final String PAGE_MESSAGE_BUTTON_CLICKALBUM = "a2141.7631765.1.clickalbum"; //点击相册
    public static final String PAGE_MESSAGE_BUTTON_CLICKMOREACTION = "a2141.7631765.1.clickmoreaction"; //点击更多操作
    public static final String PAGE_MESSAGE_BUTTON_CLICKTAKEPHOTO = "a2141.7631765.1.clicktakephoto"; //点击拍照
    public static final String PAGE_MESSAGE_BUTTON_SENDTEXTMESSAGE = "a2141.7631765.1.sendtextmessage"; //发送文本消息
    public static final String PAGE_MESSAGE_BUTTON_CLICKVIDEO = "a2141.7631765.1.clickvideo"; //点击视频
    /**
     * This page and the friend chat page share the action clickstarttakling under different page
     * numbers.
     */
    public static final String PAGE_MESSAGE_BUTTON_CLICKSTARTTAKLING = "a2141.7631765.1.clickstarttakling"; //点击开始聊天
    public static final String PAGE_MESSAGE_BUTTON_CLICKSHAREITEM = "a2141.7631765.1.clickshareitem"; //点击分享宝贝

    //==========================================================================
    //a2141.7631769 --  消息中心
    public static final String PAGE_MSGCENTER_BUTTON_OPENNOTICE = "a2141.7631769.1.opennotice"; //点击打开物流提醒
    /**
     * opennotice, shownotice and closenotice are separate steps of the notice prompt, so each step
     * is counted on its own.
     */
    public static final String PAGE_MSGCENTER_BUTTON_SHOWNOTICE = "a2141.7631769.1.shownotice"; //点击触发半屏提示
    public static final String PAGE_MSGCENTER_BUTTON_CLOSENOTICE = "a2141.7631769.1.closenotice"; //点击关闭半屏提示
    /**
     * Deleting a conversation has one general code, delete, plus one code per conversation kind
     * (contacts, shop, official, group chat, chat room), so deletions can be counted by kind.
     */
    public static final String PAGE_MSGCENTER_BUTTON_DELETETAOYOUDIALOG = "a2141.7631769.1.deletetaoyoudialog"; //删除-会话列表-手机联系人
    public static final String PAGE_MSGCENTER_BUTTON_DELETESHOPDIALOG = "a2141.7631769.1.deleteshopdialog"; //删除-会话列表-店铺消息
    public static final String PAGE_MSGCENTER_BUTTON_DELETEOFFICIALDIALOG = "a2141.7631769.1.deleteofficialdialog"; //删除-会话列表-官方通知
    public static final String PAGE_MSGCENTER_BUTTON_DELETEGROUPCHATDIALOG = "a2141.7631769.1.deletegroupchatdialog"; //删除-会话列表-群聊消息
    public static final String PAGE_MSGCENTER_BUTTON_DELETECHATROOMDIALOG = "a2141.7666916.1.deletechatroomdialog"; //删除-会话列表-聊天室
    public static final String PAGE_MSGCENTER_BUTTON_DELETE = "a2141.7631769.1.delete"; //删除-会话列表
    /**
     * The open-conversation codes use the action names frienddialog, temporarydialog and
     * groupchatdialog, which differ from the field names, so search by value when tracing them.
     */
    public static final String PAGE_MSGCENTER_BUTTON_FRIEND_FRIENDMSG = "a2141.7631769.1.frienddialog"; //点击打开好友消息
    public static final String PAGE_MSGCENTER_BUTTON_CLICKTEMPCHATDIALOG = "a2141.7631769.1.temporarydialog"; //点击打开临时聊天
    public static final String PAGE_MSGCENTER_BUTTON_CLICKGROUPCHATDIALOG = "a2141.7631769.1.groupchatdialog"; //点击打开群聊
    /**
     * The plus-menu codes are cilckplus for opening the menu, and addtaoyouplus,
     * qrcodeaddtaoyouplus and startgroupchatplus for its entries.
     */
    public static final String PAGE_MSGCENTER_BUTTON_ADDTAOYOUPLUS = "a2141.7631769.1.addtaoyouplus"; //点击新建订阅号-添加陶友
    public static final String PAGE_MSGCENTER_BUTTON_QRCODEADDTAOYOUPLUS = "a2141.7631769.1.qrcodeaddtaoyouplus"; //点击新建订阅号-二维码添加陶友
    public static final String PAGE_MSGCENTER_BUTTON_STARTGROUPCHATPLUS = "a2141.7631769.1.startgroupchatplus"; //点击新建订阅号-发起群聊
    public static final String PAGE_MSGCENTER_BUTTON_CILCKPLUS = "a2141.7631769.1.cilckplus"; //点击新建订阅号
    /**
     * clickgeek and clickshop share a description but are separate actions with distinct values.
     */
    public static final String PAGE_MSGCENTER_BUTTON_CLICKGEEK = "a2141.7631769.1.clickgeek"; //点击打开千牛-仅限商户
    public static final String PAGE_MSGCENTER_BUTTON_CLICKSHOP = "a2141.7631769.1.clickshop"; //点击打开千牛-仅限商户
    public static final String PAGE_MSGCENTER_BUTTON_CLICKTAOYOU = "a2141.7631769.1.clicktaoyou"; //点击通讯录打开陶友页面（下）
    /**
     * Both this code and clicktaoyou open the taoyou page, from the upper and lower entries; this
     * one's action part is message, which is not taken from its field name.
     */
    public static final String PAGE_MSGCENTER_BUTTON_CLICKWANGWANGPERSON = "a2141.7631769.1.message"; //点击通讯录打开陶友页面（上）
    public static final String PAGE_MSGCENTER_BUTTON_BACK = "a2141.7631769.1.Back"; //点击返回

    //官方号
    public static final String PAGE_MSGCENTER_BUTTON_OFFICIAL_SOCIALMSG = "a2141.7631769.1.official-socialmsg"; //点击进去社群好友系统
    /**
     * Each official-account entry has its own action name with an official prefix; the official
     * list section below repeats eight of them under page 7953277.
     */
    public static final String PAGE_MSGCENTER_BUTTON_OFFICIAL_LOGISTICSMSG = "a2141.7631769.1.official-logisticsmsg"; //点击进去物流消息
    public static final String PAGE_MSGCENTER_BUTTON_OFFICIAL_NOTICEMSG = "a2141.7631769.1.official-noticemsg"; //点击进去公告信息
    public static final String PAGE_MSGCENTER_BUTTON_OFFICIAL_SYSTEMMSG = "a2141.7631769.1.official-systemmsg"; //点击进去通知中心消息
    public static final String PAGE_MSGCENTER_BUTTON_OFFICIAL_DEALMSG = "a2141.7631769.1.official-dealmsg"; //点击进去旺旺消息
    public static final String PAGE_MSGCENTER_BUTTON_OFFICIAL_SHOPMSG = "a2141.7631769.1.official-shopmsg"; //点击进去店鱼号消息
    public static final String PAGE_MSGCENTER_BUTTON_OFFICIAL_TAOBAOMSG = "a2141.7631769.1.official-taobaomsg"; //点击进去淘宝交易消息
    public static final String PAGE_MSGCENTER_BUTTON_OFFICIAL_NEWFRIENDMSG = "a2141.7631769.1.official_newfriendmsg"; //点击进去新的好友通知
    public static final String PAGE_MSGCENTER_BUTTON_OFFICIAL_HELPER = "a2141.7666916.1.official-helper"; //点击进去小二系统

    //==========================================================================
    //a2141.7953277 -- 官方号列表
    public static final String TBIMSPM_OFFICELIST_OFFICIAL_SOCIALMSG = "a2141.7953277.1.official-socialmsg";
    /**
     * These use the same action names as the message center's official entries, so only the page
     * part 7953277 separates a tap in the official list from one in the message center;
     * newfriendmsg has no list counterpart.
     */
    public static final String TBIMSPM_OFFICELIST_OFFICIAL_LOGISTICSMSG = "a2141.7953277.1.official-logisticsmsg";
    public static final String TBIMSPM_OFFICELIST_OFFICIAL_NOTICEMSG = "a2141.7953277.1.official-noticemsg";
    public static final String TBIMSPM_OFFICELIST_OFFICIAL_SYSTEMMSG = "a2141.7953277.1.official-systemmsg";
    public static final String TBIMSPM_OFFICELIST_OFFICIAL_DEALMSG = "a2141.7953277.1.official-dealmsg";
    public static final String TBIMSPM_OFFICELIST_OFFICIAL_SHOPMSG = "a2141.7953277.1.official-shopmsg";
    public static final String TBIMSPM_OFFICELIST_OFFICIAL_TAOBAOMSG = "a2141.7953277.1.official-taobaomsg";
    public static final String TBIMSPM_OFFICELIST_OFFICIAL_HELPER = "a2141.7953277.1.official-helper";

    //==========================================================================
    //a2141.7677668 -- 新的好友
    public static final String PAGE_NEWFRIEND_BUTTON_CLICKREQUESTITEM = "a2141.7677668.1.clickrequestitem"; //点击好友请求item
    /**
     * clickaddcontacts and clickaddtaoyou are separate codes for the two add entries on this page.
     */
    public static final String PAGE_NEWFRIEND_BUTTON_CLICKADDCONTACTS = "a2141.7677668.1.clickaddcontacts"; //点击通讯录
    public static final String PAGE_NEWFRIEND_BUTTON_CLICKADDTAOYOU = "a2141.7677668.1.clickaddtaoyou"; //点击加陶友
    /**
     * Accepting a request is split by where it came from, fromrequest or fromshare, so the two
     * sources can be compared.
     */
    public static final String PAGE_NEWFRIEND_BUTTON_ACCEPTREQUEST_FROMREQUEST = "a2141.7677668.1.acceptrequest_fromrequest"; //点击好友请求的item头像 好友已经同意
    public static final String PAGE_NEWFRIEND_BUTTON_ACCEPTREQUEST_FROMSHARE = "a2141.7677668.1.acceptrequest_fromshare"; //点击好友请求的头像
    public static final String PAGE_NEWFRIEND_BUTTON_CLICKDELETE = "a2141.7677668.1.clickdelete"; //删除请求items
    /**
     * longpress, which shows the delete icon, and clickdelete, which removes the item, are
     * separate codes for the two steps.
     */
    public static final String PAGE_NEWFRIEND_BUTTON_LONGPRESS = "a2141.7677668.1.longpress"; //长按出删除icon

    //==========================================================================
    //a2141.7770327 -- 好友详情页
    public static final String PAGE_PROFILE_BUTTON_CLICKDELETETAOYOU = "a2141.7770327.1.clickdeletetaoyou"; //删除陶友
    public static final String PAGE_PROFILE_BUTTON_CLICKSENDMSG = "a2141.7770327.1.clicksendmsg"; //发消息
    public static final String PAGE_PROFILE_BUTTON_CLICKADDTAOYOU = "a2141.7770327.1.clickaddtaoyou"; //加为陶友
    public static final String PAGE_PROFILE_BUTTON_CLICKMODIFYBACKUPNAME = "a2141.7770327.1.clickmodifybackupname"; //更改备注名
    public static final String PAGE_PROFILE_BUTTON_CLICKSETTING = "a2141.7770327.1.ClickSetting"; //设置
    public static final String PAGE_PROFILE_BUTTON_CLICKBACK = "a2141.7770327.1.clickback"; //返回
    public static final String PAGE_PROFILE_BUTTON_CLICKCANCEL = "a2141.7770327.1.clickcancel"; //取消
    /**
     * Confirmation has its own code, apart from clickdeletetaoyou, so started and confirmed
     * deletes are counted separately.
     */
    public static final String PAGE_PROFILE_BUTTON_CLICKCOMFIRMDELETETAOYOU = "a2141.7770327.1.clickcomfirmdeletetaoyou"; //确定删除陶友

    //==========================================================================
    //a2141.7677515 -- 陶友
    public static final String PAGE_TAOYOU_BUTTON_CLICKSERVICEWINDOW = "a2141.7677515.1.button-clickservicewindow"; //点击服务窗
    /**
     * Three entry codes carry a button- prefix in their action part, unlike clickfrienditem and
     * the rest of this section; the prefix is part of the value.
     */
    public static final String PAGE_TAOYOU_BUTTON_CLICKNEWFRIEND = "a2141.7677515.1.button-clicknewfriend"; //点击新的好友
    public static final String PAGE_TAOYOU_BUTTON_CLICKMYGROUPCHAT = "a2141.7677515.1.button-clickmygroupchat"; //点击我的群聊
    public static final String PAGE_TAOYOU_BUTTON_CLICKFRIENDITEM = "a2141.7677515.1.clickfrienditem"; //点击好友item
    public static final String PAGE_TAOYOU_BUTTON_CLICKELEVEN = "a2141.7677515.1.clickeleven"; //点击11
    public static final String PAGE_TAOYOU_BUTTON_CLICKMSGCENTER = "a2141.7677515.1.clickmsgcenter"; //点击消息
    public static final String PAGE_TAOYOU_BUTTON_BACK = "a2141.7677515.1.back"; //返回

    //==========================================================================
    //a2141.7631753 -- 官方号消息
    public static final String PAGE_OFFICIALMESSAGE_BUTTON_CLICKOFFICIALMSG = "a2141.7631753.1.clickofficialmsg";//点击官方消息

}
