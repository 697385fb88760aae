/*
 * Keeps the current chat page's tracking context in static fields and turns chat UI events into
 * named button-click records. ChatUT fills the context through the update methods when a page is
 * entered. Afterwards the event overloads map a BubbleEvent or NotifyEvent name to a control name
 * and pass it to ctrlClick(String). That method and expose attach the context through
 * appendTargetId, then hand off to UTWrapper or ExposeTraceUtils. Because the state is static,
 * every caller in the process shares it, and it reflects whichever page last called the setters.
 */
package com.taobao.message.chat.track;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.audio.Audio;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.statistic.CT;

import java.util.HashMap;
import java.util.Map;

public class ChatTBSUtil {

  /**
   * Page name sent with every click and expose record; it is null until updatePageName is called.
   */
  private static String sPageName;

  private static String sTargetId;

  /**
   * Defaults to 0, which isGroup counts as a group type, so records made before updateBizType or
   * updateTarget are tagged as group chat with biztype "0".
   */
  private static int sBizType;

  private static String sCCode;

  private static String sSPM;

  public static void updatePageName(String pageName) {
    sPageName = pageName;
  }

  public static void updateBizType(int bizType) {
    sBizType = bizType;
  }

  /**
   * Sets type and target in one call so that appendTargetId, which uses the type to decide whether
   * the target is a group id or a user id, sees a matching pair.
   */
  public static void updateTarget(int bizType, String targetId) {
    sBizType = bizType;
    sTargetId = targetId;
  }

  public static void updateCCode(String cCode) {
    sCCode = cCode;
  }

  public static void updateSPM(String spm) {
    sSPM = spm;
  }

  /**
   * Returns the int as text, for example 11001 becomes "11001"; this is the value written under
   * biztype and passed to UTWrapper.
   */
  public static String getBizType() {
    return String.valueOf(sBizType);
  }

  public static String getPageName() {
    return sPageName;
  }

  /**
   * Maps a bubble event name to a control name and records a click; names not listed record
   * nothing. The name must be non-null, because a switch on a null String throws
   * NullPointerException.
   */
  public static void ctrlClick(BubbleEvent bubbleEvent) {
    switch (bubbleEvent.name) {
      case "EVENT_HEAD_CLICK":
        //点击头部
        ctrlClick("Head_Click");
        break;
      case "event.message.input.clipboard":
        //点击剪切板
        ctrlClick("Message_Paste");
        break;
      case "event.message.input.focus":
        //点击聚焦输入框
        ctrlClick("Message_Write");
        break;
      case "goods":
        //发送商品
        ctrlClick("Plugin_Goods");
        break;
      case "position":
        //发送位置
        ctrlClick("Plugin_Location");
        break;
      case "shopItem":
        //发送店铺
        ctrlClick("Plugin_Shop");
        break;
      case "feedCards":
        //发送名片
        ctrlClick("Plugin_NameCard");
        break;
      // Casts the event object to ChatInputItemVO without a check. It records the same
      // Plugin_Goods control as the goods case only when the item title equals the literal, so
      // other url items record nothing.
      case "url":
        if ("宝贝".equals(((ChatInputItemVO) (bubbleEvent.object)).title)) {
          //发送宝贝
          ctrlClick("Plugin_Goods");
        }
        break;
      case "event.message.msgflow.maskBottomClick":
        //点击遮罩层
        ctrlClick("ChatWindow_OperationArea_CloseFullState");
        break;
      case "click_expression_search":
        //表情搜索
        ctrlClick("Expression_GIF");
        break;
      case "click_expression_package_manager":
        //表情管理
        ctrlClick("Expression_AddedExpression_Manage");
        break;
      case "event.message.msgflow.listPullDownToLoad":
        //下拉
        ctrlClick("ChatWindow_LoadMoreMessages");
        break;
      case "voice":
        //语音
        ctrlClick("Voice_Icon");
        break;
      case "send":
        //发送
        ctrlClick("Message_Send");
        break;
      case "emotion":
        //表情
        ctrlClick("Expression_Icon");
        break;
      case "album":
        //相册
        ctrlClick("Plugin_Photo");
        break;
      case "takephoto":
        //拍摄
        ctrlClick("Plugin_TakePhoto");
        break;
      case "plus":
        //加号
        ctrlClick("Plugin_Add");
        break;
      case "event.message.record.startReady":
        //录音
        ctrlClick("Voice_Record");
        break;
      case "event.message.record.finish":
        //发送声音
        ctrlClick("Voice_Send");
        break;
      case "MPMMIEventBubbleClicked":
        // The data entry may be missing or of another type; the instanceof checks then skip the
        // record, so only bubbles whose content is Audio count as Voice_Play.
        Object object = bubbleEvent.data.get("MPMMLMessageVO");
        if (object instanceof MessageVO && ((MessageVO) object).content instanceof Audio) {
          //播放声音
          ctrlClick("Voice_Play");
        }
        break;
      case "shortvideo":
        //点击小视频
        ctrlClick("Plugin_ShortVideo");
        break;
      case "redpacket":
        //点击红包
        ctrlClick("Plugin_Hongbao");
        break;
    }
  }

  /**
   * Works like the bubble overload but for notify events; bizType comes from the caller rather
   * than from sBizType, so it can differ from the stored context.
   */
  public static void ctrlClick(NotifyEvent notifyEvent, int bizType) {
    switch (notifyEvent.name) {
      case "event.header.left.click":
        //返回
        ctrlClick("ChatWindow_Back");
        break;
      case "event.header.more.click":
        //设置
        ctrlClick("ChatWindow_Setting");
        break;
      // Comparing String.valueOf(bizType) to the literals is the same as comparing the int to
      // 12001, 11001 or 1. For example, 11001 records ChatWindow_GoToShop, while 3 records
      // ChatWindow_ChatGoods.
      case "event.header.right.click":
        //宝贝
        if ("12001".equals(String.valueOf(bizType)) || "11001".equals(String.valueOf(bizType)) || "1".equals(String.valueOf(
            bizType))) {
          ctrlClick("ChatWindow_GoToShop");
        } else {
          ctrlClick("ChatWindow_ChatGoods");
        }
        break;
      case "event.header.subTitle.click":
        //展开或收起操作区
        ctrlClick("ChatWindow_OperationArea_OpenOrClose");
        break;
      case "event.base.container.onActivityResult":
        // Only RESULT_OK results count. intArg0 is then matched against 2001, 2002, 2003 and 100,
        // at most one of which can hold, and any other request code records nothing.
        if (notifyEvent.intArg1 == Activity.RESULT_OK) {

          if (notifyEvent.intArg0 == 2001) {
            //发送商品
            ctrlClick("Goods_Send");
          }

          if (notifyEvent.intArg0 == 2002) {
            //发送店铺
            ctrlClick("Shop_Send");
          }

          if (notifyEvent.intArg0 == 2003) {
            //发送名片
            ctrlClick("NameCard_Send");
          }

          if (notifyEvent.intArg0 == 100) {
            //发送位置
            ctrlClick("Location_Send");
          }

        }
        break;
    }
  }

  /**
   * appendTargetId changes params in place, so params must be non-null and mutable, and the caller
   * sees the added context keys afterwards.
   */
  public static void ctrlClick(String name, Map<String, String> params) {
    Map<String, String> utParam = appendTargetId(params);
    UTWrapper.recordClick(sPageName, CT.Button, name, getBizType(), utParam);
  }

  public static void ctrlClick(String name) {
    Map<String, String> utParam = new HashMap<>(1);
    utParam = appendTargetId(utParam);
    UTWrapper.recordClick(sPageName, CT.Button, name, getBizType(), utParam);
  }

  /**
   * Passes null as spm, so ExposeTraceUtils adds no spm-cnt entry; the property becomes the page
   * name joined to name, for example Page_Chat and X give Page_Chat_X.
   */
  public static void expose(String name) {
    Map<String, String> utParam = new HashMap<>(1);
    utParam = appendTargetId(utParam);
    ExposeTraceUtils.traceExpose(sPageName, name, null, utParam);
  }

  /**
   * Writes the shared context into utParam and returns that same map. For a group type, the
   * utparam-cnt JSON holds groupid, derived from the target by AmpUtil, and tbmsg_groupId carries
   * the raw target; otherwise the JSON holds userid. Example: type 11001 and target 42 give
   * utparam-cnt {"userid":"42"}, biztype 11001 and targetId 42, plus conversationId when a ccode
   * is set.
   */
  public static Map<String, String> appendTargetId(Map<String, String> utParam) {
    JSONObject dataJson = new JSONObject();
    if (isGroup(sBizType)) {
      dataJson.put("groupid", AmpUtil.getOldGroupCcodeFromGroupId(sTargetId));
      utParam.put("tbmsg_groupId", sTargetId);
    } else {
      dataJson.put("userid", sTargetId);
    }
    utParam.put("utparam-cnt", dataJson.toJSONString());
    utParam.put("biztype", getBizType());

    // Null or empty values are left out here, unlike the JSON entry above, which is written on
    // every call.
    if (!TextUtils.isEmpty(sTargetId)) {
      utParam.put("targetId", sTargetId);
    }

    if (!TextUtils.isEmpty(sCCode)) {
      utParam.put("conversationId", sCCode);
    }
    return utParam;
  }

  /**
   * The group range is 0 to 9999 inclusive: 1 is a group, while 10000 and -1 are not.
   */
  private static boolean isGroup(int biztype) {
    return biztype >= 0 && biztype < 10000;
  }
}
