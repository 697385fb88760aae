/*
 * Converts the items of one incoming IM notification into MessageItem objects.
 * getMessageFromMsgItemList filters the items, picks a model class by subtype, and copies header
 * fields into it. It then unpacks the client extension JSON for every item and the server
 * extension JSON for subtype 0, and hands the message to a subtype-specific processor. Ids are
 * handed out one after another from curMsgId, and server-side security tips become extra subtype
 * -3 messages placed right after their source message. The helpers parse extension JSON, security
 * tips and the "longitude,latitude,address" geo format.
 */
package com.alibaba.mobileim.message.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfImmessage;
import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.taobao.message.datasdk.ext.wx.config.ConfigUtils;
import com.taobao.message.datasdk.ext.wx.model.base.IDynamicPackerMsg;
import com.taobao.message.datasdk.ext.wx.model.base.ITemplatePackerMsg;
import com.taobao.message.datasdk.ext.wx.model.DynamicMsg;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.packer.DynamicMsgPacker;
import com.alibaba.mobileim.message.template.TemplateMsg;
import com.taobao.message.datasdk.ext.wx.packer.TemplateMsgPacker;
import com.alibaba.mobileim.message.utils.FileTransferWxSdkProcesser;
import com.alibaba.mobileim.message.utils.MessageShowTypeProtocolProcesser;
import com.alibaba.mobileim.message.utils.MsgUtil;
import com.alibaba.mobileim.message.utils.OriginalImageRelatedBasicProcesser;
import com.alibaba.mobileim.message.utils.ShortVideoProtocalProcesser;
import com.alibaba.mobileim.message.utils.StringUtils;
import com.alibaba.mobileim.message.utils.UnpackMsgUtil;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息解析，将IMChannel返回的data字段的byte[]解析成MessageItem
 */
public class MsgConverter {

    private static final String TAG = "MsgConverter";

    /**
     * 转换协议数据为最新的message模型，目前支持分享消息，富媒体消息，文件传输，dynamic消息,多端同步消息
     *
     */
    public static List<MessageItem> getMessageFromMsgItemList(String myId, long curMsgId, long timeInSec, String authorId, String authorName,
                                                              List<MsgItem> msgItemList, boolean isOffline, ImNtfImmessage ntfImmessage) {

        // Running counter. Each created message, including tip messages, takes the next id, so
        // with curMsgId 100 and two stored items the ids are 100 and 101.
        long msgId = curMsgId;
        String targetId = authorId; //加上targetId参数
        // Fallback only. When ntfImmessage is present, its target id and millisecond send time
        // win. Without it, timeInSec 5 gives 5000.
        long msecondTime = timeInSec * 1000;
        if (ntfImmessage != null) {
            targetId = ntfImmessage.getMsgToId();
            msecondTime = ntfImmessage.getSendTimeMillis();
        }
        List<MessageItem> result = new ArrayList<MessageItem>();
        if (msgItemList != null) {
            // The blank-content filter applies only when at least one item has a nonzero subtype.
            // In a batch made only of subtype 0 items, even whitespace-only text is kept.
            boolean isRealMsg = false;
            for (MsgItem msgItem : msgItemList) {
                if (msgItem != null && msgItem.getSubType() != 0) {
                    isRealMsg = true;
                    break;
                }
            }
            for (MsgItem msgItem : msgItemList) {
                if (msgItem != null && msgItem.getData() != null) {
                    // Bit 0 of the receiver flag must be set. Items without it take no id.
                    if ((msgItem.getReceiverFlag() & 1) != 1) {
                        continue; //不是发给当前用户　跳过
                    }
                    // Decoded with the platform default charset.
                    String content = new String(msgItem.getData());
                    boolean needStore = true;
                    if (isRealMsg) {
                        // 跳过只含空白字符的内容
                        if (isEmptyContent(content)) {
                            WxLog.d(TAG, "content trim");
                            needStore = false;
                        }
                    }
                    if (needStore) {
                        MessageItem uiMessage = null;
                        // 65: 模板消息, 112: dynamic消息
                        if ((msgItem.getSubType() == 65)) {
                            uiMessage = new TemplateMsg(msgId++);
                        } else if (msgItem.getSubType() == 112 && !ConfigUtils.disableTaoBaoDynamicCardMessage(myId)) {
                            uiMessage = new DynamicMsg(msgId++);
                        } else {
                            uiMessage = new MessageItem(msgId++);
                        }
                        // Every message from this batch, tips excluded, shares curMsgId as its
                        // real id, while its own id keeps increasing.
                        uiMessage.setRealMsgId(curMsgId);
                        uiMessage.setTime(timeInSec);
                        uiMessage.setMillisecondTime(msecondTime);
                        uiMessage.setAuthorId(authorId);
                        uiMessage.setAuthorName(authorName);
                        uiMessage.setTargetId(targetId);
                        uiMessage.setMillisecondTime(msecondTime);
                        uiMessage.setSubType(msgItem.getSubType());
                        uiMessage.setPreviewUrl(msgItem.getUrl()); //todo merge:有些可能没有赋值
                        uiMessage.setDuration(msgItem.getPlayTime());
                        uiMessage.setFileSize(msgItem.getFileSize());
                        uiMessage.setContent(content);
                        uiMessage.setIsOffline(isOffline);
                        uiMessage.setDirection(MsgUtil.getDirectionOfMsg(myId, authorId, targetId));

                        // Runs for every subtype and may change the item's fields before the
                        // subtype switch runs.
                        unpackClientData(uiMessage, msgItem.getCliExtData());
                        // Security and tip data are read from the server extension only for
                        // subtype 0.
                        if (msgItem.getSubType() == 0) {
                            unpackServerData(uiMessage, msgItem.getSrvExtData());
                        }
                        switch (msgItem.getSubType()) {
                            case 1:
                            case 4: {
                                uiMessage.setContent(content);
                                OriginalImageRelatedBasicProcesser.reworkImageMessageItem(uiMessage, content);
                                MessageShowTypeProtocolProcesser.reworkShowTypeOfMessageItem(uiMessage);
                            }
                            break;
                            case 3:// 视频消息
                                ShortVideoProtocalProcesser.unpackP2PShortVideoMessage(result, uiMessage, msgItem);
                                break;
                            case 8:
                                convertGeoMsg(content, uiMessage);
                                break;
                            case 65: {
                                ITemplatePackerMsg msg = (ITemplatePackerMsg) uiMessage; //todo 看下result不为0的情况是怎么处理的
                                TemplateMsgPacker packer = new TemplateMsgPacker(msg);
                                // A nonzero result from unpackData discards the message. Its id
                                // has already been used, so the next message skips that number.
                                if (0 != packer.unpackData(content))
                                    uiMessage = null;
                                break;
                            }
                            case 112:
                                if (!ConfigUtils.disableTaoBaoDynamicCardMessage(myId)) {
                                    IDynamicPackerMsg msg = (IDynamicPackerMsg) uiMessage; //todo 看下result不为0的情况是怎么处理的
                                    DynamicMsgPacker packer = new DynamicMsgPacker(msg);
                                    if (0 != packer.unpackData(content)) {
                                        uiMessage = null;
                                    }
                                }
                                break;
                            case 113:
                                FileTransferWxSdkProcesser.unpackP2PFileTransferMessage(result, uiMessage, msgItem);
                                break;
                        }
                        // A failed template or dynamic unpack leaves null here, and a null
                        // message is not added.
                        if (uiMessage != null)
                            result.add(uiMessage);
                        // The tip check reads subtype 0 first, so a template or dynamic message
                        // nulled above never reaches getSecurityTips. A null authorId throws
                        // inside this try and is only logged.
                        try {
                            //合规安全提醒
                            if (!authorId.equals(myId) && msgItem.getSubType() == 0 && uiMessage.getSecurityTips() != null && uiMessage.getSecurityTips().size() > 0) {
                                List<String> tipContents = uiMessage.getSecurityTips();
                                for (int j = 0; j < tipContents.size(); j++) {
                                    // Example: a subtype 0 message with id 100 from another user,
                                    // carrying two tips, is followed by tip messages 101 and 102
                                    // in that order.
                                    MessageItem msgTip = new MessageItem(msgId++);
                                    msgTip.setTime(timeInSec);
                                    msgTip.setAuthorId(authorId);
                                    msgTip.setAuthorName(authorName);
                                    msgTip.setTargetId(targetId);
                                    msgTip.setMillisecondTime(msecondTime);
                                    msgTip.setSubType(-3);
                                    msgTip.setContent(tipContents.get(j));
                                    result.add(msgTip);
                                }
                            }
                        } catch (Exception e) {
                            WxLog.e(TAG, e.getMessage(), e);
                        }
                    } //				if need store
                }
            }
        }

        return result;
    }

    /**
     * Returns whether either processor treated the extension as a reworked original-image or
     * show-type message. Empty input returns false without parsing.
     */
    public static boolean unpackClientData(MessageItem uiMessage, String extData) {

        boolean isOriginalPicMsg = false;
        if (TextUtils.isEmpty(extData))
            return isOriginalPicMsg;
        try {
            JSONObject j_obj = JSON.parseObject(extData);
            if (j_obj.containsKey("from")) {
                uiMessage.setFrom(j_obj.getString("from"));
            }
            isOriginalPicMsg = OriginalImageRelatedBasicProcesser.isReworkedOriginalPicMessageByExtData(uiMessage, false, j_obj);
            // The show-type processor receives the image processor's result, so the flag reflects
            // both checks in order.
            isOriginalPicMsg = MessageShowTypeProtocolProcesser.isReworkedShowTypeMessageByExtData(uiMessage, isOriginalPicMsg, j_obj);
            // 单独解析这个字段
            if (j_obj.containsKey("e")) {
                // The "e" value is expanded into its own map, which is set only when it is
                // non-empty.
                String extraInfo = j_obj.getString("e");
                Map<String, String> msgExt = UnpackMsgUtil.getMsgExtraInfo(extraInfo);
                if (msgExt.size() > 0)
                    uiMessage.setMsgExtInfo(msgExt);
            }

            // Afterwards, every top-level key is also copied as a string into the message's ext
            // map. putAll overwrites entries of the same name that came from "e".
            Set<String> arraySet = j_obj.keySet();
            Iterator<String> iterator = arraySet.iterator();
            Map<String, String> m = new HashMap<String, String>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                m.put(key, j_obj.getString(key));
            }
            uiMessage.getMsgExtInfo().putAll(m);
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
        return isOriginalPicMsg;
    }

    private static void unpackServerData(MessageItem uiMessage, String extData) {
        if (TextUtils.isEmpty(extData))
            return;
        try {
            JSONObject jsonObject = JSON.parseObject(extData);
            if (jsonObject != null) {
                //security
                if (jsonObject.containsKey("security")) {
                    uiMessage.setSecurity(jsonObject.getIntValue("security"));
                }

                //tips
                uiMessage.setSecurityTips(parseSecurityTips(jsonObject));
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Collects the non-blank "ntf_msg" strings from the "tips" array in array order. For example,
     * [{"ntf_msg":"a"},{"x":1}] yields ["a"]. A missing "tips" key gives an empty list.
     */
    public static List<String> parseSecurityTips(JSONObject jsonObject) {
        List<String> tips = new ArrayList<String>();
        if (jsonObject.containsKey("tips")) {
            String ntfMsg;
            JSONArray array = jsonObject.getJSONArray("tips");
            for (int i = 0; i < array.size(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                if (itemObject != null) {
                    if (itemObject.containsKey("ntf_msg")) {
                        ntfMsg = itemObject.getString("ntf_msg");
                        if (!StringUtils.isBlank(ntfMsg)) {
                            tips.add(ntfMsg);
                        }
                    }
                }
            }
        }
        return tips;
    }

    /**
     * Parses "longitude,latitude,address". For example, "120.1,30.2,Main St" sets the content to
     * "Main St", the longitude to 120.1 and the latitude to 30.2. Commas after the second one stay
     * in the address. With fewer than two commas the message is left unchanged.
     */
    public static void convertGeoMsg(final String content, final MessageItem msg) {
        int index = content.indexOf(",");
        if (index != -1) {
            int index1 = content.indexOf(",", index + 1);
            if (index1 != -1) {
                String address = content.substring(index1 + 1);
                try {
                    // The content is replaced before the numbers are parsed, so a
                    // NumberFormatException still leaves the address as the content, and the
                    // longitude may already be set.
                    msg.setContent(address);
                    double longitude = Double.parseDouble(content.substring(0, index));
                    msg.setLongitude(longitude);
                    double latitude = Double.parseDouble(content.substring(index + 1, index1));
                    msg.setLatitude(latitude);
                } catch (NumberFormatException e) {
                    WxLog.w(TAG, "convertGeoMsg", e);
                }
            }
        }
    }

    /**
     * Only spaces, \n, \r and \t are stripped, so other whitespace characters count as content.
     * For example, " \n\t" is empty.
     */
    private static boolean isEmptyContent(String contet) {
        if (contet == null) return true;
        int len = contet.replace(" ", "").replace("\n", "")
                .replace("\r", "").replace("\t", "").length();
        return len == 0;
    }


}
