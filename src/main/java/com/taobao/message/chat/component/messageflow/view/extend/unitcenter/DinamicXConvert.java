/*
 * Turns certain native message types into DinamicX card data by looking up each message's msgType
 * in a configurable map from msgType to card type. The map lives in static fields shared by all
 * calls and is rebuilt only when the config string changes. For the compatible types 21012 and
 * 20001, and for type 20, convert fills an OfficialCompatData from the message body. It stores
 * that as a JSONObject under the local-ext key dinamicxConvertData and returns true. Any other
 * mapped type goes through beforeConvert and afterConvert instead: the original data is stored
 * once under the same key, with a converted flag, and the result is false.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.def.OfficialCompatDefStateEnum;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialADCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialCompatBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.dinamicx.OfficialCompatData;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialCompatSubPoint;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MergeUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * DinamicX卡片转换
 */
public class DinamicXConvert {
    /**
     * Key written into the original data of type-114 messages, holding a fixed card tag.
     */
    private static final String KEY_CARD_TAG = "cardTagKey";
    /**
     * Static mapping from native msgType to card type, shared by all callers. It is cleared and
     * rebuilt when the config string changes.
     */
    private static SparseIntArray sMapping = new SparseIntArray();
    /**
     * Config string that sMapping was last built from; null forces a build on the first call.
     */
    private static String sConfig = null;
    /**
     * Group and key used in convert to fetch the mapping JSON from ConfigManager.
     */
    private static final String MAPPING_GROUP = "mpm_business_switch";
    private static final String MAPPING_KEY = "native2dinamicx";
    /**
     * Fallback mapping used when no config is delivered. Keys are native msgType values as decimal
     * strings and values are card types, e.g. msgType 20 maps to 53001 and 7 maps to 88001.
     */
    private static final String MAPPING_DEFAULT = "{\n" +
            "    \"20\": 53001,\n" +
            "    \"20001\": 53001,\n" +
            "    \"21012\": 53001,\n" +
            "    \"7\": 88001\n" +
            "}";
    /**
     * Marks the original data with converted="true" and copies it into local ext. When no
     * JSONObject is stored yet, the copy, flag included, becomes dinamicxConvertData, so a later
     * beforeConvert for the same message skips the work.
     */
    private static boolean afterConvert(Message targetMessage) {
        try {
            Object object = targetMessage.getLocalExt().get("dinamicxConvertData");
            JSONObject localExt = null;
            if (object instanceof JSONObject) {
                localExt = (JSONObject) object;
            }
            // The flag goes onto the original map before the copy is taken, so the copy carries it
            // too.
            targetMessage.getOriginalData().put("converted","true");
            // Serializing and parsing back yields a new fastjson JSONObject rather than a
            // reference to the original map.
            JSONObject originalData = JSON.parseObject(JSON.toJSONString(targetMessage.getOriginalData()));
            if (localExt != null) {
                // An existing dinamicxConvertData object is merged with the fresh copy through
                // MergeUtil instead of being replaced.
                MergeUtil.INSTANCE.mergeJSONObject(localExt,originalData);
            }else {
                targetMessage.getLocalExt().put("dinamicxConvertData",originalData);
            }
        } catch (Throwable throwable) {
            MessageLog.e("cbq@convert",Log.getStackTraceString(throwable));
        }
        return false;
    }
    /**
     * Sets the view object's msgType to the mapped card type first, so the type is applied even
     * when the message is skipped. Returns true when the stored dinamicxConvertData already has a
     * converted entry.
     */
    private static boolean beforeConvert(Message targetMessage, MessageVO baseMessageVO,int cardType) {
        try {
            baseMessageVO.msgType = cardType;
            Object object = targetMessage.getLocalExt().get("dinamicxConvertData");
            if (object instanceof JSONObject) {
                JSONObject localExt = (JSONObject) object;
                // Any non-null value counts as converted, not only "true".
                Object converted = localExt.getString("converted");
                if (converted != null) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            MessageLog.e("cbq@convert",Log.getStackTraceString(throwable));
        }
        return false;
    }
    public static boolean convert(Message targetMessage, MessageVO baseMessageVO, ConversationIdentifier conversationIdentifier) {
        // Null input leaves everything untouched and reports no conversion.
        if (targetMessage == null || baseMessageVO == null){
            return false;
        }
        //配置检查
        String configStr = ConfigManager.getInstance().getConfigurableInfoProvider()
                .getConfig(MAPPING_GROUP, MAPPING_KEY, Env.getDefaultConfig("native_2_dinamicx",MAPPING_DEFAULT));
        // The config is recorded before parsing. Every config key must parse as a decimal integer.
        if (!configStr.equals(sConfig)) {
            sConfig = configStr;
            // Old entries are cleared so that keys dropped from the config stop matching.
            sMapping.clear();
            // A config that parses to null or to an empty object leaves the map empty, and convert
            // then returns false for every message.
            JSONObject configObject = JSON.parseObject(configStr);
            if (configObject != null && configObject.size() > 0) {
                for (String key:configObject.keySet()){
                    // fastjson's getIntValue yields 0 for a missing or null value.
                    sMapping.put(Integer.valueOf(key),configObject.getIntValue(key));
                }
            }
        }
        // Unmapped message types return false and leave the view object unchanged.
        if (sMapping.indexOfKey(targetMessage.getMsgType()) < 0) {
            return false;
        }
        int cardType = sMapping.get(targetMessage.getMsgType());
        // For compatible cards, the header and footer flags are set only when their titles are
        // non-empty; the other header, footer and card fields are copied as they are.
        if (targetMessage.getMsgType() == 21012 || targetMessage.getMsgType() == 20001) {//兼容卡片
            OfficialCompatBody officialBody = new OfficialCompatBody(targetMessage.getOriginalData());
            OfficialCompatData officialCompatData = new OfficialCompatData();
            if (!TextUtils.isEmpty(officialBody.getHeaderTitle())) {
                officialCompatData.flagShowHeader = true;
            }
            officialCompatData.headerTitle = officialBody.getHeaderTitle();
            officialCompatData.headerIconUrl = officialBody.getHeaderIconUrl();
            officialCompatData.headerAction = officialBody.getHeaderAction();
            if (!TextUtils.isEmpty(officialBody.getFooterLeftTitle())) {
                officialCompatData.flagShowFooter = true;
            }
            officialCompatData.footerLeftTitle = officialBody.getFooterLeftTitle();
            officialCompatData.footerAction = officialBody.getFooterAction();
            officialCompatData.footerRightIconUrl = officialBody.getFooterRightIconUrl();
            officialCompatData.cardAction = officialBody.getUrl();
            officialCompatData.cardExt = officialBody.getCardExt();
            boolean isMailNoConfirm = false;//是否是运单确认
            String bodyTitle = "";
            String itemTwoLineText1 = "";
            String itemTwoLineText2 = "";
            String itemUrl = "";
            // For 21012, three locals start from title, picUrl and text, and name, logo and
            // content override each of them when non-empty. A mail number switches to the confirm
            // variant, which overrides them again from actionTitle, picUrl and title.
            if (targetMessage.getMsgType() == 21012){
                itemTwoLineText1 = officialBody.getTitle();
                bodyTitle = officialBody.getText();
                itemTwoLineText2 = officialBody.getPicUrl();
                String mailNo = null;
                String mailNoDefaultText = officialBody.getSource();
                if (!TextUtils.isEmpty(officialBody.getName())) {
                    itemTwoLineText1 = officialBody.getName();
                }
                if (!TextUtils.isEmpty(officialBody.getLogo())) {
                    itemTwoLineText2 = officialBody.getLogo();
                }
                if (!TextUtils.isEmpty(officialBody.getContent())) {
                    bodyTitle = officialBody.getContent();
                }
                if (!TextUtils.isEmpty(officialBody.getMailNo())) {
                    isMailNoConfirm = true;
                    mailNo = officialBody.getMailNo();
                    // actionTitle replaces the name even when empty; only an empty result triggers
                    // the actionCode lookup as an OfficialCompatDefStateEnum constant.
                    itemTwoLineText1 = officialBody.getActionTitle();
                    if (TextUtils.isEmpty(itemTwoLineText1)) {
                        if (!TextUtils.isEmpty(officialBody.getActionCode())) {
                            try {
                                // valueOf throws for a code that is not a constant name; the error
                                // is logged and the slot keeps its empty value.
                                itemTwoLineText1 = OfficialCompatDefStateEnum.valueOf(officialBody.getActionCode()).getText();
                            } catch (Throwable e) {
                                MessageLog.e("cbq@convert",Log.getStackTraceString(e));
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(officialBody.getTitle())) {
                        bodyTitle = officialBody.getTitle();
                    }
                    if (!TextUtils.isEmpty(officialBody.getPicUrl())) {
                        itemTwoLineText2 = officialBody.getPicUrl();
                    }
                }
                // The tag text is shown only when its timestamp, read as epoch milliseconds, lies
                // in the past. A timestamp one second before now shows it; one second after now
                // hides it.
                if (!TextUtils.isEmpty(officialBody.getBodyTagText()) &&
                        !TextUtils.isEmpty(officialBody.getBodyTagTimestamp())) {
                    if (Long.valueOf(officialBody.getBodyTagTimestamp()) < System.currentTimeMillis()) {
                        officialCompatData.bodyTagText = officialBody.getBodyTagText();
                    }
                }

                // A selfState of 0 turns on the red point.
                if (targetMessage.getSelfState() == 0 ) {
                    officialCompatData.flagShowBodyRedPoint = true;
                }
                // The locals land in crossed fields: itemTwoLineText1 becomes bodyTitle,
                // itemTwoLineText2 becomes itemUrl, and bodyTitle fills both itemTwoLineText1 and
                // itemOneLineText.
                officialCompatData.bodyTitle = itemTwoLineText1;
                officialCompatData.bodySubtitle = officialBody.getBodySubtitle();
                officialCompatData.itemUrl = itemTwoLineText2;
                officialCompatData.itemTextLineNumber = "2";
                officialCompatData.itemTwoLineText1 = bodyTitle;
                // The second text line is the prefixed mail number in the confirm variant and the
                // source otherwise. If it stays empty, the card drops to one text line.
                if (isMailNoConfirm) {
                    if (!TextUtils.isEmpty(mailNo)) {
                        officialCompatData.itemTwoLineText2 = "运单编号: " + mailNo;
                    }
                } else {
                    if(!TextUtils.isEmpty(mailNoDefaultText)){
                        officialCompatData.itemTwoLineText2 = mailNoDefaultText;
                    }
                }
                officialCompatData.itemOneLineText = bodyTitle;
                if (TextUtils.isEmpty(officialCompatData.itemTwoLineText2)) {
                    officialCompatData.itemTextLineNumber = "1";
                }
            }else {
                // For 20001 cards, the body title is built from the title (or a placeholder
                // account name when it is empty) plus the content.
                String name =  TextUtils.isEmpty(officialBody.getTitle()) ? "未知账号" : officialBody.getTitle();
                String delText =  TextUtils.isEmpty(officialBody.getContent()) ? "" : officialBody.getContent();
                itemUrl = officialBody.getIconUrl();

                // 以下是合并消息特殊处理出显示
                if (targetMessage.getViewMap() != null) {
                    try {
                        if (targetMessage.getViewMap().containsKey("messageList")) {
                            if ("MERGE".equals(targetMessage.getExt().get("tag"))) {
                                List<Message> originalMessageList = (List<Message>) targetMessage.getViewMap().get("messageList");
                                if (originalMessageList.size() > 0) {
                                    OfficialCompatBody officialBodyFirst = new OfficialCompatBody(originalMessageList.get(0).getOriginalData());
                                    name += "," + officialBodyFirst.getTitle();
                                }
                                // The count includes this message, e.g. a messageList of 2 gives 3
                                // users; the first listed message's title is appended before the
                                // count.
                                name += "等" + (originalMessageList.size() + 1) + "位用户";
                            }
                        }
                        if (targetMessage.getExt().containsKey("mergeDataObject")) {
                            if ("MERGE".equals(targetMessage.getExt().get("tag"))) {
                                // For merged messages, mergeDesc from the mergeDataObject JSON
                                // replaces the content text.
                                JSONObject ext = JSON.parseObject(String.valueOf(targetMessage.getExt().get("mergeDataObject")));
                                if (ext != null && ext.containsKey("mergeDesc")) {
                                    delText = ext.getString("mergeDesc");
                                }
                            }
                        }
                    } catch (Exception e) {
                        MessageLog.e("DinamicXConvert", JSON.toJSON(targetMessage.getExt()));
                    }
                }

                // Name and text are joined with three spaces.
                officialCompatData.bodyTitle = name + "   " + delText;
                officialCompatData.bodySubtitle = officialBody.getBodySubtitle();

                if(!TextUtils.isEmpty(itemUrl)){
                    officialCompatData.bodyTitleIconUrl = itemUrl;
                }

                // An empty main picture is replaced on the body itself with a default image, which
                // then becomes itemUrl.
                if (TextUtils.isEmpty(officialBody.getMainPic())) {
                    officialBody.setMainPic("https://img.alicdn.com/tps/TB1G93DPpXXXXcbapXXXXXXXXXX-180-180.png");
                }
                if (!TextUtils.isEmpty(officialBody.getBodyTagText()) &&
                        !TextUtils.isEmpty(officialBody.getBodyTagTimestamp())) {
                    if (Long.valueOf(officialBody.getBodyTagTimestamp()) < System.currentTimeMillis()) {
                        officialCompatData.bodyTagText = officialBody.getBodyTagText();
                    }
                }

                if (targetMessage.getSelfState() == 0  ) {
                    officialCompatData.flagShowBodyRedPoint = true;
                }
                officialCompatData.itemUrl = officialBody.getMainPic();
                officialCompatData.itemTwoLineText2 = officialBody.getSource();
                // Without a source, the card uses one line showing mainDesc; with a source,
                // mainDesc and source fill the two lines.
                if (TextUtils.isEmpty(officialBody.getSource())) {
                    officialCompatData.itemTextLineNumber = "1";
                    officialCompatData.itemOneLineText = officialBody.getMainDesc();
                } else {
                    officialCompatData.itemTextLineNumber = "2";
                    officialCompatData.itemTwoLineText1 = officialBody.getMainDesc();
                    officialCompatData.itemTwoLineText2 = officialBody.getSource();
                }
                // Only the first sub point feeds the right-hand title, its action and its
                // animation.
                if (officialBody.getSubPoints() != null && officialBody.getSubPoints().size() > 0) {
                    officialCompatData.bodyRightTitle = ((OfficialCompatSubPoint) officialBody.getSubPoints().get(0)).displayName;
                    officialCompatData.bodyRightTitleAction = ((OfficialCompatSubPoint) officialBody.getSubPoints().get(0)).targetUrl;
                    officialCompatData.bodyRightTitleAnimation = ((OfficialCompatSubPoint) officialBody.getSubPoints().get(0)).animationType;
                }
            }
            // groupType defaults to the conversation's target id when cardExt exists but lacks
            // that key; this is the only place the conversation identifier is read.
            Map<String, Object> cardExt = officialCompatData.cardExt;
            if (cardExt != null) {
                if (!cardExt.containsKey("groupType")) {
                    officialCompatData.cardExt.put("groupType",conversationIdentifier.getTarget().getTargetId());
                }
            }
            // Sets the card type and stores the data as a JSONObject via a fastjson round trip;
            // true tells the caller that a card was built.
            baseMessageVO.msgType = cardType;
            targetMessage.getLocalExt().put("dinamicxConvertData",
                    JSON.parseObject(JSON.toJSONString(officialCompatData)));
            return true;
        } else if (targetMessage.getMsgType() == 20) {//信息流卡片
            OfficialADCardBody officialBody = new OfficialADCardBody(targetMessage.getOriginalData());
            OfficialCompatData officialCompatData = new OfficialCompatData();
            if (!TextUtils.isEmpty(officialBody.getHeaderTitle())) {
                officialCompatData.flagShowHeader = true;
            }
            officialCompatData.headerTitle = officialBody.getHeaderTitle();
            officialCompatData.headerIconUrl = officialBody.getHeaderIconUrl();
            officialCompatData.headerAction = officialBody.getHeaderAction();
            if (!TextUtils.isEmpty(officialBody.getFooterLeftTitle())) {
                officialCompatData.flagShowFooter = true;
            }
            officialCompatData.footerLeftTitle = officialBody.getFooterLeftTitle();
            officialCompatData.footerAction = officialBody.getFooterAction();
            officialCompatData.footerRightIconUrl = officialBody.getFooterRightIconUrl();
            officialCompatData.cardAction = officialBody.getActionUrl();
            officialCompatData.cardExt = officialBody.getCardExt();
            if (!TextUtils.isEmpty(officialBody.getTitle())) {
                officialCompatData.flagShowItemView = true;
            }
            officialCompatData.bodyTitle = officialBody.getContent();
            officialCompatData.bodySubtitle = officialBody.getBodySubtitle();
            officialCompatData.itemOneLineText = officialBody.getSummary();
            officialCompatData.itemTextLineNumber = "1";
            officialCompatData.itemUrl = officialBody.getIconUrl();
            if (!TextUtils.isEmpty(officialBody.getBodyTagText()) &&
                    !TextUtils.isEmpty(officialBody.getBodyTagTimestamp())) {
                if (Long.valueOf(officialBody.getBodyTagTimestamp()) < System.currentTimeMillis()) {
                    officialCompatData.bodyTagText = officialBody.getBodyTagText();
                }
            }
            Map<String, Object> cardExt = officialCompatData.cardExt;
            if (cardExt != null) {
                if (!cardExt.containsKey("groupType")) {
                    officialCompatData.cardExt.put("groupType",conversationIdentifier.getTarget().getTargetId());
                }
            }
            baseMessageVO.msgType = cardType;
            targetMessage.getLocalExt().put("dinamicxConvertData",
                    JSON.parseObject(JSON.toJSONString(officialCompatData)));
            return true;
        } else {//3.0视频分享
            // Types 111 and 114 rewrite fields of the original data map in place before
            // afterConvert copies it. A true result from beforeConvert means a copy with the
            // converted flag is already stored.
            if (targetMessage.getMsgType() == 111) {
                if (beforeConvert(targetMessage, baseMessageVO, cardType)) {
                    return false;
                }
                Map<String, Object> officialBody = targetMessage.getOriginalData();
                // picUrl and extActionUrl are copied to pic and actionUrl only when they are
                // Strings; sourceName is set to a fixed text.
                Object picUrl = officialBody.get("picUrl");
                if (picUrl instanceof String) {
                    officialBody.put("pic", picUrl);
                }
                officialBody.put("sourceName", "分享");
                Object action = officialBody.get("extActionUrl");
                if (action instanceof String) {
                    officialBody.put("actionUrl", action);
                }
                afterConvert(targetMessage);
            } else if (targetMessage.getMsgType() == 114) {//bc返回3.0视频
                if (beforeConvert(targetMessage, baseMessageVO, cardType)) {
                    return false;
                }
                Map<String, Object> officialBody = targetMessage.getOriginalData();
                // subDesc is copied to subTitle, subTitleColor gets a grey default only when
                // absent, and local ext records that the message was converted from bc.
                officialBody.put(KEY_CARD_TAG, "A1Default");
                Object subTitle = officialBody.get("subDesc");
                if (subTitle instanceof String) {
                    officialBody.put("subTitle", subTitle);
                }
                Object subColor = officialBody.get("subTitleColor");
                if (subColor == null) {
                    officialBody.put("subTitleColor", "#999999");
                }
                targetMessage.getLocalExt().put("convertFrom","bc");
                afterConvert(targetMessage);
            } else {//未转换过的消息重新转换一次
                // Other mapped types just store the original data once, flagged as converted.
                if (beforeConvert(targetMessage, baseMessageVO, cardType)) {
                    return false;
                }
                afterConvert(targetMessage);
            }
            // These paths report false even though beforeConvert has already set the view object's
            // msgType.
            return false;
        }
    }

}
