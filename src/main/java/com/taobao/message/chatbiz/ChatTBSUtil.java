/*
 * Records user-interaction tracking for the chat page: clicks go through UTWrapper.recordClick and
 * exposures through ExposeTraceUtils. The page name, biz type and target id are static state set
 * by updatePageName and updateTarget and read by every record, so they must be set before events
 * arrive. The BubbleEvent overload maps component event names to control names, and the
 * NotifyEvent overload handles header and activity-result events. Each click record carries
 * "utparam-cnt" and "biztype" entries built by appendTargetId.
 */
package com.taobao.message.chatbiz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.chat.track.ExposeTraceUtils;
import com.taobao.message.track.UTWrapper;
import com.taobao.message.ui.chatinput.model.ChatInputItemVO;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.chat.message.audio.Audio;
import com.taobao.statistic.CT;

import java.util.HashMap;
import java.util.Map;

public class ChatTBSUtil {
    /**
     * Null until updatePageName is called, and passed as the page of every click and exposure.
     */
    private static String sPageName;

    /**
     * Defaults to 0, which isGroup treats as a group, so records made before updateTarget are
     * tagged as a group.
     */
    private static int sBizType;

    private static String sTargetId;

    /**
     * set pageName
     */
    public static void updatePageName(String pageName){
        sPageName = pageName;
    }

    /**
     * Both values feed appendTargetId and getBizType for every later record, until the next call.
     */
    public static void updateTarget(int bizType, String targetId) {
        sBizType = bizType;
        sTargetId = targetId;
    }

    /**
     * Builds a fresh args map for each event and ignores names it does not list. event.name must
     * be non-null, because a switch on a null String throws NullPointerException.
     */
    public static void ctrlClick(BubbleEvent event) {
        Map<String, String> args = new HashMap<>(2);
        switch (event.name) {
            case "MPMMIEventBubbleClicked":
                // A bubble click is recorded only when the message VO's content is an Audio, and
                // other bubble clicks produce no record.
                Object msgVo = event.data.get("MPMMLMessageVO");
                // 播放语音条
                if (msgVo instanceof MessageVO) {
                    if (((MessageVO) msgVo).content instanceof Audio) {
                        UTWrapper.recordClick(sPageName, CT.Button, "Voice_Play", getBizType(), appendTargetId(args));
                    }
                }
                break;
            case "voice":
                // 切换成语音模式
                UTWrapper.recordClick(sPageName, CT.Button, "Voice_Icon", getBizType(), appendTargetId(args));
                break;
            case "EVENT_RECORD_FINISH":
                // 发送完成
                UTWrapper.recordClick(sPageName, CT.Button, "Voice_Send", getBizType(), appendTargetId(args));
                break;
            case "EVENT_RECORD_START_READY":
                UTWrapper.recordClick(sPageName, CT.Button, "Voice_Record", getBizType(), appendTargetId(args));
                break;
            case "plus":
                // 切换加号面板
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Add", getBizType(), appendTargetId(args));
                break;
            case "emotion":
                // 切换表情
                UTWrapper.recordClick(sPageName, CT.Button, "Expression_Icon", getBizType(), appendTargetId(args));
                break;
            case "send":
                // 输入框send发送
                UTWrapper.recordClick(sPageName, CT.Button, "Message_Send", getBizType(), appendTargetId(args));
                break;
            case "album":
                // 加号面板点击相册
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Photo", getBizType(), appendTargetId(args));
                break;
            case "takephoto":
                // 加号面板点击拍照
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_TakePhoto", getBizType(), appendTargetId(args));
                break;
            case "shortvideo":
                // 加号面板点击短视频
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_ShortVideo", getBizType(), appendTargetId(args));
                break;
            case "redpacket":
                // 加号面板点击红包
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Hongbao", getBizType(), appendTargetId(args));
                break;
            case "goods":
                // 加号面板点击选择商品
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Goods", getBizType(), appendTargetId(args));
                break;
            case "position":
                // 加号面板点击位置
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Location", getBizType(), appendTargetId(args));
                break;
            case "shopItem":
                // 加号面板点击店铺
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Shop", getBizType(), appendTargetId(args));
                break;
            case "feedCards":
                // 加号面板点击名片
                UTWrapper.recordClick(sPageName, CT.Button, "Plugin_NameCard", getBizType(), appendTargetId(args));
                break;
            case "url":
                // event.object is cast without a check, so a different type throws
                // ClassCastException. When the title equals this literal, the same control name as
                // the "goods" case is recorded.
                if ("宝贝".equals(((ChatInputItemVO) event.object).title)) {
                    // 加号面板点击商品
                    UTWrapper.recordClick(sPageName, CT.Button, "Plugin_Goods", getBizType(), appendTargetId(args));
                }
                break;
            case "event.header.left.click":
                // 点击左上角返回
                UTWrapper.recordClick(sPageName, CT.Button, "ChatWindow_Back", getBizType(), appendTargetId(args));
                break;
            case "event.header.right.click":
                // 点击右上角去店铺
                UTWrapper.recordClick(sPageName, CT.Button, "ChatWindow_GoToShop", getBizType(), appendTargetId(args));
                break;
            case "event.header.more.click":
                // 点击右上角settings icon
                UTWrapper.recordClick(sPageName, CT.Button, "ChatWindow_Setting", getBizType(), appendTargetId(args));
                break;
            case "EVENT_MASK_BOTTOM_CLICK":
                // 操作区全屏状态关闭
                UTWrapper.recordClick(sPageName, CT.Button, "ChatWindow_OperationArea_CloseFullState", getBizType(),
                        appendTargetId(args));
                break;
            case "chat.extend.status.change":
                // operation status show
                String arg0 = (String) event.data.get("status");
                // An unrecognized status leaves -1, which no case below matches, so nothing is
                // exposed. As an example, "min" maps to 0 and exposes
                // "ChatWindow_OperationArea_FullStateShow".
                int type = -1;
                switch (arg0) {
                    case "expand":
                        type = 3;
                        break;
                    case "shrink":
                        type = 2;
                        break;
                    case "min":
                        type = 0;
                        break;
                    case "full":
                        type = 4;
                        break;
                    case "hide":
                        type = 1;
                        break;
                    default:
                }
                // These exposures pass null args, so unlike the click records they carry no target
                // id or biztype.
                switch (type) {
                    case 0:
                        ExposeTraceUtils.traceExpose(sPageName, "ChatWindow_OperationArea_FullStateShow", null, null);
                        break;
                    case 1:
                        ExposeTraceUtils.traceExpose(sPageName, "ChatWindow_OperationArea_FullStateShow", null, null);
                        break;
                    case 2:
                        ExposeTraceUtils.traceExpose(sPageName, "ChatWindow_OperationArea_MidStateShow", null, null);
                        break;
                    case 3:
                        ExposeTraceUtils.traceExpose(sPageName, "ChatWindow_OperationArea_MidStateShow", null, null);
                        break;
                    case 4:
                        ExposeTraceUtils.traceExpose(sPageName, "ChatWindow_OperationArea_MiniStateShow", null, null);
                        break;
                    default:
                }
                break;
            case "click_expression_search":
                // 点搜索动图按钮
                UTWrapper.recordClick(sPageName, CT.Button, "Expression_GIF", getBizType(), appendTargetId(args));
                break;
            case "click_expression_package_manager":
                // 点表情包管理
                UTWrapper.recordClick(sPageName, CT.Button, "Expression_AddedExpression_Manage", getBizType(),
                        appendTargetId(args));
                break;
            // A pull-up records nothing, because the case falls straight to its break.
            case "list_pull_up_to_load":
                // 上拉加载更多
                break;
            case "list_pull_down_to_load":
                // 加载更早的聊天记录
                UTWrapper.recordClick(sPageName, CT.Button, "ChatWindow_LoadMoreMessages", getBizType(),
                        appendTargetId(args));
                break;
            case "event.input.focus":
                // 点击输入框输入文字
                UTWrapper.recordClick(sPageName, CT.Button, "Message_Write", getBizType(), appendTargetId(args));
                break;
            case "event.input.clipboard":
                // 粘贴到输入框
                UTWrapper.recordClick(sPageName, CT.Button, "Message_Paste", getBizType(), appendTargetId(args));
                break;
            case "EVENT_HEAD_CLICK":
                // 点击聊天消息头像
                UTWrapper.recordClick(sPageName, CT.Button, "Head_Click", getBizType(), appendTargetId(args));
                break;
            default:
                break;
        }
    }

    /**
     * The bizType parameter only chooses the right-click control name, and every record itself
     * uses the static sBizType through ctrlClick(String).
     */
    public static void ctrlClick(NotifyEvent event, int bizType) {
        switch (event.name) {

            case "event.header.left.click":
                ctrlClick("ChatWindow_Back");
                break;
            case "event.header.more.click":
                ctrlClick("ChatWindow_Setting");
                break;
            case "event.header.subTitle.click":
                ctrlClick("ChatWindow_OperationArea_OpenOrClose");
                break;
            case "event.header.right.click":
                // Compares string forms, which amounts to testing bizType against 12001, 11001 and
                // 1. For example, 11001 records "ChatWindow_GoToShop", while 3 records
                // "ChatWindow_ChatGoods".
                if (!"12001".equals(String.valueOf(bizType)) && !"11001".equals(String.valueOf(bizType)) && !"1".equals(String.valueOf(bizType))) {
                    ctrlClick("ChatWindow_ChatGoods");
                } else {
                    ctrlClick("ChatWindow_GoToShop");
                }
                break;
            case "event.base.container.onActivityResult":
                // Only a result of -1 (Android's RESULT_OK value) is tracked. The request code in
                // intArg0 then selects the control name, and codes other than the four listed
                // record nothing.
                if (event.intArg1 == -1) {
                    // goods close
                    if (event.intArg0 == 2001) {
                        ctrlClick("Goods_Send");
                    }
                    // shop close
                    if (event.intArg0 == 2002) {
                        ctrlClick("Shop_Send");
                    }
                    // namecard close
                    if (event.intArg0 == 2003) {
                        ctrlClick("NameCard_Send");
                    }
                    // location close
                    if (event.intArg0 == 100) {
                        ctrlClick("Location_Send");
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds a new map that holds only the target entries.
     */
    public static void ctrlClick(String args) {
        Map<String, String> map = new HashMap<>(1);
        appendTargetId(map);
        UTWrapper.recordClick(sPageName, CT.Button, args, getBizType(), map);
    }

    /**
     * Mutates the caller's map: it adds or overwrites "utparam-cnt" and "biztype", so the map must
     * be non-null and mutable.
     */
    public static void ctrlClick(String arg0, Map<String, String> args) {
        appendTargetId(args);
        UTWrapper.recordClick(sPageName, CT.Button, arg0, getBizType(), args);
    }

    /**
     * Unlike the status-change exposures, this one attaches the target entries.
     */
    public static void expose(String arg0) {
        Map<String, String> value = new HashMap<>(1);
        appendTargetId(value);
        ExposeTraceUtils.traceExpose(sPageName, arg0 , null, value);
    }

    /**
     * Gives "0" before updateTarget has set a biz type.
     */
    public static String getBizType() {
        return String.valueOf(sBizType);
    }

    /**
     * Puts either "groupid" (the target id converted by AmpUtil) or "userid" into a JSON object
     * and stores its text under "utparam-cnt". For example, bizType 11001 with target "abc" yields
     * {"userid":"abc"} and "biztype" "11001". It returns the same map it was given.
     */
    public static Map<String, String> appendTargetId(Map<String, String> map) {
        JSONObject object = new JSONObject();
        if (isGroup(sBizType)) {
            object.put("groupid", AmpUtil.getOldGroupCcodeFromGroupId(sTargetId));
        } else {
            object.put("userid", sTargetId);
        }
        map.put("utparam-cnt", object.toJSONString());
        map.put("biztype", getBizType());
        return map;
    }

    private static boolean isGroup(int bizType) {
        // The half-open range [0, 10000) counts as a group: 1 and 9999 are groups, while 10000 and
        // negative values are not.
        return bizType >= 0 && bizType < 10000;
    }

}
