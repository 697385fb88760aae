/*
 * Flattens an OfficialCompatBody into public fields for card rendering, copying each field by
 * reference and also keeping the body itself. Two values are resolved rather than copied. url
 * falls back to body.link when it is empty, and a non-empty platformMessages JSON string overrides
 * title, content and url with its own title, body and url entries. Sub-points are converted one by
 * one into OfficialCompatSubPointDataObject instances. A null body leaves every field null.
 */
package com.taobao.message.ui.messageflow.view.extend.official.compat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialCompatBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialCompatSubPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfficialCompatCardContent {
    public OfficialCompatBody body;
    public String title;
    public String name;
    public String logo;
    public String source;
    public String text;
    public String url;
    public String bodySubtitle;
    public String bodyNote;
    public String mailNo;
    public String picUrl;
    public String actionTitle;
    public String orderId;
    public String actionCode;
    public String mailCompanyName;
    public String appName;
    public String iconUrl;
    public String content;
    public String mainPic;
    public String avatar;
    public String mainDesc;
    public String contentHighlight;
    public String action;
    public String ext;
    public String headerIconUrl;
    public String headerTitle;
    public String headerAction;
    public String headerRightIconUrl;
    public String footerLeftTitle;
    public String footerAction;
    public String footerRightIconUrl;
    public String bodyTagText;
    public String bodyTagTimestamp;
    public Map<String, Object> cardExt;
    public String platformMessages;
    public List<OfficialCompatSubPointDataObject> subPoints;


    public OfficialCompatCardContent(OfficialCompatBody body) {
        if (body != null) {
            this.body = body;
            title = body.title;
            name = body.name;
            logo = body.logo;
            source = body.source;
            text = body.text;
            url = body.url;
            bodySubtitle = body.bodySubtitle;
            bodyNote = body.bodyNote;
            // The link fallback runs before the JSON override, so a url in platformMessages wins
            // over both; for example, an empty url, link "a" and {"url":"b"} give "b".
            if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(body.link)) {
                url = body.link;
            }
            mailNo = body.mailNo;
            picUrl = body.picUrl;
            actionTitle = body.actionTitle;
            orderId = body.orderId;
            actionCode = body.actionCode;
            mailCompanyName = body.mailCompanyName;
            appName = body.appName;
            iconUrl = body.iconUrl;
            content = body.content;
            mainPic = body.mainPic;
            avatar = body.avatar;
            mainDesc = body.mainDesc;
            contentHighlight = body.contentHighlight;
            action = body.action;
            ext = body.ext;
            headerIconUrl = body.headerIconUrl;
            headerTitle = body.headerTitle;
            headerAction = body.headerAction;
            headerRightIconUrl = body.headerRightIconUrl;
            footerLeftTitle = body.footerLeftTitle;
            footerAction = body.footerAction;
            footerRightIconUrl = body.footerRightIconUrl;
            bodyTagText = body.bodyTagText;
            bodyTagTimestamp = body.bodyTagTimestamp;
            cardExt = body.cardExt;
            platformMessages = body.platformMessages;
            /** platformMessages 中的 title、body、url 覆盖对应字段*/
            if (!TextUtils.isEmpty(platformMessages)) {
                JSONObject platformJSonObject = JSONObject.parseObject(platformMessages);
                // A null parse result skips all the overrides.
                if (platformJSonObject != null) {
                    // Presence of the key is enough, so {"title":""} replaces title with an empty
                    // string, and a JSON null value replaces it with null.
                    if (platformJSonObject.containsKey("title")) {
                        title = platformJSonObject.getString("title");
                    }
                    if (platformJSonObject.containsKey("body")) {
                        // The JSON body entry goes into content, not into text.
                        content = platformJSonObject.getString("body");
                    }
                    if (platformJSonObject.containsKey("url")) {
                        url = platformJSonObject.getString("url");
                    }
                }
            }
            // subPoints stays null when the body has none, but becomes an empty list when the body
            // has an empty list.
            if (body.subPoints != null) {
                subPoints = new ArrayList<>();
                for (OfficialCompatSubPoint subPoint : body.subPoints) {
                    OfficialCompatSubPointDataObject compatSubPointDataObject = new OfficialCompatSubPointDataObject();
                    compatSubPointDataObject.textColor = subPoint.textColor;
                    compatSubPointDataObject.displayName = subPoint.displayName;
                    compatSubPointDataObject.targetUrl = subPoint.targetUrl;
                    compatSubPointDataObject.animationType = subPoint.animationType;
                    subPoints.add(compatSubPointDataObject);
                }
            }
        }
    }
}
