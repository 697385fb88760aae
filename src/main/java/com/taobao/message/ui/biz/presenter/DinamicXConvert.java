/*
 * Decides whether a message is shown with a DinamicX template and, if so, rewrites it for that
 * template. A remotely configurable JSON table maps native message types to template types; it is
 * cached in static fields and reparsed only when the config string changes. For official card
 * types 21012 and 20001 and ad type 20, the body is flattened into an OfficialCompatData, whose
 * JSON form goes into the message's ext info under "dinamicxConvertData" while the view object's
 * msgType is switched to the mapped type. Conversion also requires the A/B bucket "B".
 */
package com.taobao.message.ui.biz.presenter;

import android.util.SparseIntArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.extmodel.message.msgbody.dinamicx.OfficialCompatData;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialADCardBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialCompatBody;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ab.ABSolution;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.official.compat.def.OfficialCompatDefStateEnum;

import java.util.List;

public class DinamicXConvert {
    /**
     * default mapping
     */
    private static final String MAPPING_DEFAULT = "{\n" +
            "    \"20\": 53001,\n" +
            "    \"20001\": 53001,\n" +
            "    \"21012\": 53001\n" +
            "}";
    /**
     * Group and key under which the config provider is asked for the mapping; MAPPING_DEFAULT is
     * passed as the fallback value.
     */
    private static final String MAPPING_GROUP = "mpm_business_switch";
    private static final String MAPPING_KEY = "native2dinamicx";

    /**
     * Last config string that was parsed; it starts null, so the first call always builds the
     * mapping.
     */
    private static String sConfig = null;
    /**
     * Native message type to template type, rebuilt from sConfig and shared by every call.
     */
    private static SparseIntArray sMapping = new SparseIntArray();

    /**
     * check if message need conver to dinamicx template
     * 
     * @param message origin message
     * @param vo convert message
     */
    public static boolean convert(Message message, MessageVO vo) {
        if (message == null || vo == null) {
            return false;
        }
        String config = ConfigManager.getInstance().getConfigurableInfoProvider()
            .getConfig(MAPPING_GROUP, MAPPING_KEY, MAPPING_DEFAULT);
        // convert the setting to message type mapping
        if (!config.equals(sConfig)) {
            // The cache is rebuilt whenever the config string changes, and the old mapping is
            // cleared first so that a type dropped from the config is no longer mapped.
            sConfig = config;
            sMapping.clear();
            // With the default config this yields 20, 20001 and 21012 each mapped to 53001; a
            // parse with no entries leaves the map empty, so every message then returns false
            // below.
            JSONObject jsonObject = JSON.parseObject(config);
            if (jsonObject != null && jsonObject.size() > 0) {
                for (String key : jsonObject.keySet()) {
                    // Keys must be decimal integers, since Integer.valueOf throws on any other
                    // text.
                    sMapping.put(Integer.valueOf(key), jsonObject.getIntValue(key));
                }
            }
        }

        // only message types present in the mapping are converted
        if (sMapping.indexOfKey(message.getMsgType()) < 0) {
            return false;
        }
        // Read only after the presence check, because SparseIntArray.get returns 0 for a missing
        // key.
        int msgType = sMapping.get(message.getMsgType());

        //after ab test, these message info that select the transport type by mapping table.
        if (!"B".equals(ABSolution.getInstance().fetch("messageComponent", "messageModule", "case", "A"))) {
            // Any bucket other than "B", including the "A" default, leaves the message in its
            // native form.
            return false;
        }

        if (message.getMsgType() == 21012 || message.getMsgType() == 20001) {
            OfficialCompatBody body = (OfficialCompatBody) message.getMsgContent();
            // Both official types carry an OfficialCompatBody; header and footer are flagged
            // visible only when their title is non-empty, but their fields are copied either way.
            OfficialCompatData data = new OfficialCompatData();

            // header
            if (!TextUtils.isEmpty(body.headerTitle)) {
                data.flagShowHeader = true;
            }
            data.headerTitle = body.headerTitle;
            data.headerIconUrl = body.headerIconUrl;
            data.headerAction = body.headerAction;

            // footer
            if (!TextUtils.isEmpty(body.footerLeftTitle)) {
                data.flagShowFooter = true;
            }
            data.footerLeftTitle = body.footerLeftTitle;
            data.footerAction = body.footerAction;
            data.footerRightIconUrl = body.footerRightIconUrl;

            // card
            data.cardAction = body.url;

            if (message.getMsgType() == 21012) {
                // 拼装物流的新模板
                boolean referLogistics = false;
                // Values start from the older fields, and later non-empty v3 fields (name, logo,
                // content) override title, picture and text.
                String mailNo = null;
                String title = body.title;
                String text = body.text;
                String picUrl = body.picUrl;
                String source = body.source;

                //v3 format
                if (!TextUtils.isEmpty(body.name)) {
                    title = body.name;
                }

                if (!TextUtils.isEmpty(body.logo)) {
                    picUrl = body.logo;
                }

                if (!TextUtils.isEmpty(body.content)) {
                    text = body.content;
                }

                // A mail number switches to the logistics layout: the title becomes actionTitle,
                // and non-empty body.title and body.picUrl become text and picture, overriding the
                // v3 values. For example, name "Shop", title "Parcel shipped" and mail number
                // "123" give title actionTitle and text "Parcel shipped".
                if (!TextUtils.isEmpty(body.mailNo)) {
                    mailNo = body.mailNo;
                    title = body.actionTitle;

                    // DefEnmu
                    if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(body.actionCode)) {
                        // An actionCode with no matching enum constant makes valueOf throw; debug
                        // builds rethrow it, and otherwise the title stays empty.
                        try {
                            title = OfficialCompatDefStateEnum.valueOf(body.actionCode).getText();
                        } catch (Throwable e) {
                            if (Env.isDebug()) {
                                throw e;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(body.title)) {
                        text = body.title;
                    }
                    if (!TextUtils.isEmpty(body.picUrl)) {
                        picUrl = body.picUrl;
                    }
                    referLogistics = true;
                }

                // tag
                if (!TextUtils.isEmpty(body.bodyTagText) && !TextUtils.isEmpty(body.bodyTagTimestamp)) {
                    // The tag shows only once its timestamp, compared as epoch milliseconds, is in
                    // the past; a timestamp one hour ahead keeps the tag hidden.
                    if (Long.valueOf(body.bodyTagTimestamp) < System.currentTimeMillis()) {
                        data.bodyTagText = body.bodyTagText;
                    }
                }

                // red point
                if (message.getUnReadInfo() != null && message.getUnReadInfo().getReadStatus() == 0) {
                    // A read status of 0 lights the header red point.
                    data.flagShowHeaderRedPoint = true;
                }

                // item view
                data.bodyTitle = title;
                data.bodySubtitle = body.bodySubtitle;
                data.itemUrl = picUrl;
                // This card always uses two text lines; the second holds the prefixed mail number
                // for logistics cards, or else the source, and stays unset when that value is
                // empty.
                data.itemTextLineNumber = "2";
                data.itemTwoLineText1 = text;
                if (referLogistics) {
                    if (!TextUtils.isEmpty(mailNo)) {
                        data.itemTwoLineText2 = "运单编号: " + mailNo;
                    }
                } else {
                    if (!TextUtils.isEmpty(source)) {
                        data.itemTwoLineText2 = source;
                    }
                }
            } else {
                //message from v2
                String title;
                if (TextUtils.isEmpty(body.title)) {
                    // A fixed fallback text replaces an empty title, and empty content becomes the
                    // empty string so the concatenation below never shows "null".
                    title = "未知账号";
                } else {
                    title = body.title;
                }

                String content;
                if (TextUtils.isEmpty(body.content)) {
                    content = "";
                } else {
                    content = body.content;
                }

                String icon = body.iconUrl;
                //merge card title and content update
                if (message.getViewMap() != null) {
                    try {
                        // With merged messages, the first one's title is appended after a comma,
                        // then a suffix counting the list size plus one; title "A" with two merged
                        // messages whose first is "B" gives "A,B" and a count of 3.
                        if (message.getViewMap().containsKey("messageList")) {
                            List<Message> tmp = (List<Message>)message.getViewMap().get("messageList");
                            if (tmp.size() > 0) {
                                title = title + "," + ((OfficialCompatBody)tmp.get(0).getMsgContent()).title;
                            }

                            title = title + "等" + (tmp.size() + 1) + "位用户";
                        }

                        // mergeDesc, parsed from the string form of the ext info's
                        // mergeDataObject, replaces the content.
                        if (message.getExtInfo().containsKey("mergeDataObject")) {
                            JSONObject jsonObject = JSON.parseObject(String.valueOf(message.getExtInfo().get("mergeDataObject")));
                            if (jsonObject != null && jsonObject.containsKey("mergeDesc")) {
                                content = jsonObject.getString("mergeDesc");
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while merging is logged with the ext info, and whatever
                        // title or content was assigned before it is kept.
                        MessageLog.e("DinamicXConvert", JSONObject.toJSON(message.getExtInfo()));
                    }
                }
                // Title and content share one line, separated by three spaces.
                data.bodyTitle = title + "   " + content;
                data.bodySubtitle = body.bodySubtitle;
                if (!TextUtils.isEmpty(icon)) {
                    data.bodyTitleIconUrl = icon;
                }

                if (TextUtils.isEmpty(body.mainPic)) {
                    // The fallback picture is written back into the message body itself, so it
                    // stays on the message content after this call.
                    body.mainPic = "https://img.alicdn.com/tps/TB1G93DPpXXXXcbapXXXXXXXXXX-180-180.png";
                }

                // tag
                if (!TextUtils.isEmpty(body.bodyTagText) && !TextUtils.isEmpty(body.bodyTagTimestamp)) {
                    if (Long.valueOf(body.bodyTagTimestamp) < System.currentTimeMillis()) {
                        data.bodyTagText = body.bodyTagText;
                    }
                }

                //unreadTips
                if (message.getUnReadInfo() != null && message.getUnReadInfo().getReadStatus() == 0) {
                    data.flagShowHeaderRedPoint = true;
                }

                data.itemUrl = body.mainPic;
                // The source is set here first; the one-line case keeps this empty value, and the
                // two-line case sets it again alongside the description.
                data.itemTwoLineText2 = body.source;
                //check if show first line.
                if (TextUtils.isEmpty(body.source)) {
                    data.itemTextLineNumber = "1";
                    data.itemOneLineText = body.mainDesc;
                } else {
                    data.itemTextLineNumber = "2";
                    data.itemTwoLineText1 = body.mainDesc;
                    data.itemTwoLineText2 = body.source;
                }

                // the first sub point is shown as the right title
                if (body.subPoints != null && body.subPoints.size() > 0) {
                    data.bodyRightTitle = body.subPoints.get(0).displayName;
                    data.bodyRightTitleAction = body.subPoints.get(0).targetUrl;
                    data.bodyRightTitleAnimation = body.subPoints.get(0).animationType;
                }
            }

            // the template transport the text content
            vo.msgType = msgType;

            // the template support the data object transport
            message.getExtInfo().put("dinamicxConvertData", JSON.parseObject(JSON.toJSONString(data)));
            // Returning true tells the caller that the view object now uses the mapped template
            // type and that the converted data, stored as a fastjson JSONObject from a
            // serialize-then-parse round trip, sits in ext info.
            return true;
        } else if (message.getMsgType() == 20) {
            // OpenAd
            OfficialADCardBody body = (OfficialADCardBody) message.getMsgContent();
            // Ad cards carry an OfficialADCardBody; header, footer and tag follow the same rules
            // as the official branch, while the card action comes from actionUrl.
            OfficialCompatData data = new OfficialCompatData();

            // header
            if (!TextUtils.isEmpty(body.headerTitle)) {
                data.flagShowHeader = true;
            }
            data.headerTitle = body.headerTitle;
            data.headerIconUrl = body.headerIconUrl;
            data.headerAction = body.headerAction;

            // footer
            if (!TextUtils.isEmpty(body.footerLeftTitle)) {
                data.flagShowFooter = true;
            }
            data.footerLeftTitle = body.footerLeftTitle;
            data.footerAction = body.footerAction;
            data.footerRightIconUrl = body.footerRightIconUrl;

            // card
            data.cardAction = body.actionUrl;

            // item view
            if (!TextUtils.isEmpty(body.title)) {
                // The item view is flagged only for a non-empty title, yet the body title shows
                // content and the single item line shows summary.
                data.flagShowItemView = true;
            }

            // body
            data.bodyTitle = body.content;
            data.bodySubtitle = body.bodySubtitle;

            // item
            data.itemOneLineText = body.summary;
            data.itemTextLineNumber = "1";

            // iconUrl
            data.itemUrl = body.iconUrl;

            // tag
            if (!TextUtils.isEmpty(body.bodyTagText) && !TextUtils.isEmpty(body.bodyTagTimestamp)) {
                if (Long.valueOf(body.bodyTagTimestamp) < System.currentTimeMillis()) {
                    data.bodyTagText = body.bodyTagText;
                }
            }

            // msgType is the mapped value read earlier, 53001 under the default config.
            vo.msgType = msgType;

            // the template support the data object transport
            message.getExtInfo().put("dinamicxConvertData", JSON.parseObject(JSON.toJSONString(data)));
            return true;
        }

        // A type mapped in config but other than 20, 20001 or 21012 is left native.
        return false;
    }
}
