/*
 * Holds string segments for building spm-cnt values in the A.B.C.D pattern below, grouped by
 * segment; the class has no methods, so callers join the parts themselves. The B, C and D fields
 * are static final String constants, so Java inlines their values into code that uses them. A
 * changed value therefore reaches a caller only after that caller is recompiled.
 */
package com.taobao.message.chat.track;

/*
公式 spm-cnt=A.B<.C<.D> A:业务线ID(msg:a2141) B:页面ID C:位点ID D:具体的控件ID
 */
public class SpmTraceConstants {

  //A段
  public static String MSG_SPM_A_SECTION = "a2141";  //淘宝消息业务-->msg

  //B段(对应消息不同页面)
  public static final String MSG_SPM_B_SECTION_MSGCENTER = "7631769";//消息中心
  public static final String MSG_SPM_B_SECTION_TAOXIAOHAO_LIST = "9496500";//淘小号列表
  public static final String MSG_SPM_B_SECTION_SUBSCRIPTION_LIST = "8888161";//服务列表
  public static final String MSG_SPM_B_SECTION_SERVICE_INFOCARD = "8888220";//服务信息卡片页
  public static final String MSG_SPM_B_SECTION_OFFICIALNOTIFY = "8888024";//通知消息
  public static final String MSG_SPM_B_SECTION_OFFICIALTRADE = "8888005";//交易消息
  public static final String MSG_SPM_B_SECTION_OFFICIALINTERACTION = "8888039";//互动消息
  /**
   * Made of the MSG_SPM_B_SECTION_SERVICE_DETAIL value 8888185 plus an underscore suffix;
   * SERVICE_BRAND shares that base and differs only in the suffix.
   */
  public static final String MSG_SPM_B_SECTION_SERVICE_OFFICIAL = "8888185_20301";//服务官方消息页
  public static final String MSG_SPM_B_SECTION_SERVICE_BRAND = "8888185_20304";//服务品牌消息页
  public static final String MSG_SPM_B_SECTION_CHAT_CC = "7666916";//消息会话
  public static final String MSG_SPM_B_SECTION_CHAT_BC = "7631765";
  public static final String MSG_SPM_B_SECTION_CHAT_DT = "11223975";
  /**
   * Has the same value as MSG_SPM_B_SECTION_CHAT_TEMP, so spm strings built from either are
   * identical and the B segment cannot tell them apart.
   */
  public static final String MSG_SPM_B_SECTION_CHAT_LITE_CHAT = "8001784";//微聊&临时会话
  public static final String MSG_SPM_B_SECTION_CHAT_TEMP = "8001784";//临时会话
  public static final String MSG_SPM_B_SECTION_CHAT_LITE_SHOP = "12436221";//在线客服
  public static final String MSG_SPM_B_SECTION_CHAT_STRANGER = "12007106";//陌生人
  public static final String MSG_SPM_B_SECTION_CHAT_FAMILY = "12101087";//家人之间的会话
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_TAO_SHOP = "13575308";//淘宝群(电商群)
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_SHOP = "11557394";
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_COMMON = "11557388";
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_LBS = "11420076";
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_YABO = "13101010";
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_CUN = "12038661";
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_FAMILY = "12102685";//亲密友情群(亲情群)
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_18_11 = "12038671";
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_19_11 = "13396843";
  /**
   * One of the few B values that is not made only of digits.
   */
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_88 = "88VIPguanfangqun";
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_FANS = "11557395";
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_TAOKE = "11557383";
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_SAOHUO = "11557386";
  public static final String MSG_SPM_B_SECTION_CHAT_GROUP_GAME = "interactive_groupchat";
  /**
   * Same value as MSG_SPM_B_SECTION_SUBSCRIPTION_DETAIL.
   */
  public static final String MSG_SPM_B_SECTION_CONTENT = "8888172";
  /**
   * The NOTICE constants for notice, trade and interact repeat the values of OFFICIALNOTIFY,
   * OFFICIALTRADE and OFFICIALINTERACTION, so either name yields the same segment; changing one
   * does not change its twin.
   */
  public static final String MSG_SPM_B_SECTION_NOTICE_NOTICE = "8888024";
  public static final String MSG_SPM_B_SECTION_NOTICE_TRADE = "8888005";
  public static final String MSG_SPM_B_SECTION_NOTICE_INTERACT = "8888039";
  public static final String MSG_SPM_B_SECTION_NOTICE_BENEFIT = "12850950";
  public static final String MSG_SPM_B_SECTION_NOTICE_TAOBAO = "12850953";
  public static final String MSG_SPM_B_SECTION_INTERACTIVE_DETAIL = "12971259";
  public static final String MSG_SPM_B_SECTION_CHAT_CHATSETTINGS = "12033017";
  public static final String MSG_SPM_B_SECTION_MSGSUBGROUPCHAT = "8886972";
  public static final String MSG_SPM_B_SECTION_MSGSECGROUPCHAT = "8887045";
  /**
   * Its value is also the prefix of the SERVICE_OFFICIAL and SERVICE_BRAND segments, which are
   * written out as literals and so do not follow a change here.
   */
  public static final String MSG_SPM_B_SECTION_SERVICE_DETAIL = "8888185";
  public static final String MSG_SPM_B_SECTION_SUBSCRIPTION_HISTORYLIST = "8888241";
  public static final String MSG_SPM_B_SECTION_SERVICE_HISTORYLIST = "8888256";
  public static final String MSG_SPM_B_SECTION_SUBSCRIPTION_DETAIL = "8888172";
  public static final String MSG_SPM_B_SECTION_SUBSCRIPTION_INFOCARD = "8888193";
  public static final String MSG_SPM_B_SECTION_SERVICE_QRCODE = "9725378";
  public static final String MSG_SPM_B_SECTION_VIEWALLMEDIA = "14977690";//查看全部图片
  //C段(对应模块区域)
  public static final String MSG_SPM_C_SECTION_HEAD = "Head";//头部区域
  /**
   * C segments name page areas with readable words rather than numeric ids.
   */
  public static final String MSG_SPM_C_SECTION_RECOMMAND = "RecList";
  public static final String MSG_SPM_C_SECTION_TOPBAR = "TopBar";
  public static final String MSG_SPM_C_SECTION_MENU = "Menu";
  public static final String MSG_SPM_C_SECTION_RECENTMSG = "RecentMsg";
  public static final String MSG_SPM_C_SECTION_PREVMSG = "PreviousMsg";
  public static final String MSG_SPM_C_SECTION_CARD = "Card";
  public static final String MSG_SPM_C_SECTION_MSGCENTER_PLATFORM = "OfficialMsg";//平台消息Tab下的消息列表
  public static final String MSG_SPM_C_SECTION_QRCODE = "Qrcode";//二维码位点
  public static final String MSG_SPM_C_SETION_GROUPCHAT_BAR = "GroupChatBar";
  public static final String MSG_SPM_C_SECTION_GROUPCHAT_SIGN = "GroupChatSign";
  public static final String MSG_SPM_C_SECTION_CHAT_WINDOW = "ChatWindow";
  public static final String MSG_SPM_C_SECTION_CHAT_NOTIFICATION = "ChatNotification";
  public static final String MSG_SPM_C_SECTION_CHAT_BOX = "ChatBox";
  //D段(对应控件字段，具体到单个模块上)
  public static final String MSG_SPM_D_SECTION_VOICE = "Voice";//语音
  public static final String MSG_SPM_D_SECTION_TEXT = "Text";//文本
  public static final String MSG_SPM_D_SECTION_PROMOTEMSG = "PromoteMsg";
  public static final String MSG_SPM_D_SECTION_ORDERMSG = "OrderMsg";
  public static final String MSG_SPM_D_SECTION_NOTIFICATEMSG = "NotificateMsg";
  public static final String MSG_SPM_D_SECTION_INTERACTMSG = "InteractMsg";
  /**
   * MoreFunctions and MoreChatFunction are distinct strings, so these two fields produce different
   * D segments.
   */
  public static final String MSG_SPM_D_SECTION_MOREFUCTION = "MoreFunctions";
  public static final String MSG_SPM_D_SECTION_MORECHAT_FUNCTION = "MoreChatFunction";//更多功能
  public static final String MSG_SPM_D_SECTION_EMOJI = "Emoji";//表情
  /**
   * The number is part of the segment text itself.
   */
  public static final String MSG_SPM_D_SECTION_BAR1 = "Bar1";
  public static final String MSG_SPM_D_SECTION_BAR2 = "Bar2";
  public static final String MSG_SPM_D_SECTION_BAR3 = "Bar3";
  public static final String MSG_SPM_D_SECTION_ICON1 = "Icon1";
  public static final String MSG_SPM_D_SECTION_ICON2 = "Icon2";
  public static final String MSG_SPM_D_SECTION_CONTACT = "Contact";//通讯录列表
}
