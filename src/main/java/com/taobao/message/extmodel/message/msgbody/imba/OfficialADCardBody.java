/*
 * Message body for a platform card, carried as public fields on BaseMsgBody. It holds icon, title
 * and text fields for the card body, a map for extra elements, and header and footer fields for
 * the feed layout.
 */
package com.taobao.message.extmodel.message.msgbody.imba;

import com.taobao.message.service.inter.message.model.BaseMsgBody;

import java.util.Map;

/**
 * Desc: 平台卡片消息
 */
public class OfficialADCardBody extends BaseMsgBody {
    // 元素很多的时候使用此参数传递过来
    public Map<String,Object> cardExt;
    public String iconUrl;
    public String title;
    public String bodySubtitle;
    public String bodyTagText; //Body是标签时显示
    public String bodyTagTimestamp; //Body是标签时显示,时间戳
    public String summary;
    public String content;
    public String bodyNote;
    public String actionUrl;

    //以下是feeds流逻辑
    public String headerTitle;
    public String headerIconUrl;
    public String headerRightIconUrl;
    public String headerAction;
    public String footerRightIconUrl;
    public String footerLeftTitle;
    public String footerAction;
}
