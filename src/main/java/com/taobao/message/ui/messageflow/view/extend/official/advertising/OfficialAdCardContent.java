/*
 * Holds an official advertising card's values in public fields that the card view and presenter
 * read directly. The constructor copies each value from an OfficialADCardBody once. Later
 * reassignments of the body's fields therefore do not reach this object, while cardExt points at
 * the same map instance as the body. The body passed in must be non-null, because every line of
 * the constructor reads from it.
 */
package com.taobao.message.ui.messageflow.view.extend.official.advertising;

import com.taobao.message.extmodel.message.msgbody.imba.OfficialADCardBody;

import java.util.Map;

public class OfficialAdCardContent {
    public String             title;
    public String             actionUrl;//点击大卡的跳转地址
    public String             iconUrl;
    public String             content;
    public String             summary;
    public String             headerIconUrl;//header的图片地址
    public String             headerTitle;//header的title
    public String             headerAction;//header的跳转地址
    public String             headerRightIconUrl;//header的右图地址
    public String             bodySubtitle;//body部分第一个title
    public String             bodyNote;//body部分第二个title
    public String             bodyTagText;//body部分的标签的文案
    public String             bodyTagTimestamp;//body部分标签的文案的时间
    public String             footerLeftTitle;//footer的title
    public String             footerAction;//footer的跳转链接
    public String             footerRightIconUrl;//footer的右图地址
    public Map<String, Object> cardExt;//卡片扩展信息

    public OfficialADCardBody body;

    /**
     * Of these fields, OfficialAdCardMessageView's bind step reads only title, content, summary
     * and iconUrl, and OfficialAdCardPresenter reads actionUrl when the card is clicked. Strings
     * and the cardExt map are copied as references, not duplicated.
     */
    public OfficialAdCardContent(OfficialADCardBody body) {
        title = body.title;
        actionUrl = body.actionUrl;
        content = body.content;
        summary = body.summary;
        iconUrl = body.iconUrl;
        bodySubtitle = body.bodySubtitle;
        bodyNote = body.bodyNote;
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
    }
}
