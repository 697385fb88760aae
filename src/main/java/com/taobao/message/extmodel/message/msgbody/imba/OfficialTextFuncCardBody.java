/*
 * Message body for a text function card on BaseMsgBody. It holds title, description, date and
 * content items, a remark, an attachment jump item, a button, an action URL and a list of field
 * items.
 */
package com.taobao.message.extmodel.message.msgbody.imba;

import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialJumpItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardListItem;
import com.taobao.message.service.inter.message.model.BaseMsgBody;

import java.util.List;

/**
 * Desc: 平台卡片消息
 */
public class OfficialTextFuncCardBody extends BaseMsgBody {


    public OfficialTextCardItem title;
    public OfficialTextCardItem desc;
    public OfficialTextCardRemarkItem remark;
    public  OfficialJumpItem attach;
    public  String actionUrl;
    public  OfficialJumpBtn btn;
    public OfficialTextCardItem date;
    public OfficialTextCardItem content;

    public List<OfficialTextCardListItem> fields;
}
