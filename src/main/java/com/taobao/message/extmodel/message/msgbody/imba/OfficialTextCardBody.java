package com.taobao.message.extmodel.message.msgbody.imba;

import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardListItem;
import com.taobao.message.service.inter.message.model.BaseMsgBody;

import java.util.List;

/**
 * Desc: 文本卡片消息 (title, date, description, the listed fields and a remark, with a foot link)
 */
public class OfficialTextCardBody extends BaseMsgBody {

    public OfficialTextCardItem title;
    public OfficialTextCardItem date;
    public OfficialTextCardItem desc;
    public OfficialTextCardItem remark;
    public String actionUrl;
    public String footText;
    public String footIcon;
    public List<OfficialTextCardListItem> fields;
}
