package com.taobao.message.extmodel.message.msgbody.imba;

import com.taobao.message.service.inter.message.model.BaseMsgBody;

/**
 * Desc: 图文卡片消息 (a picture with a title, a text and a tip, opening actionUrl)
 */
public class OfficialSingleCardBody extends BaseMsgBody {

    public String title;
    public String imageUrl;
    public String content;
    public String actionUrl;
    public String tipIcon;
    public String tipText;
}
