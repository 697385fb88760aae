/*
 * Message body that gathers, as public fields on BaseMsgBody, the fields of several official
 * message layouts. These are title and picture text, order and mail fields, the header, body and
 * footer fields also found in OfficialADCardBody, and robot-card fields ending in a list of
 * sub-points.
 */
package com.taobao.message.extmodel.message.msgbody.imba;

import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialCompatSubPoint;
import com.taobao.message.service.inter.message.model.BaseMsgBody;

import java.util.List;
import java.util.Map;

public class OfficialCompatBody extends BaseMsgBody {
    public String title;
    public String name;
    public String picUrl;
    public String text;
    public String mailCompanyName;
    public String mailNo;
    public String orderId;
    public String logo;
    public String avatar;
    public String ext;
    public String content;
    public String headerTitle;
    public String headerIconUrl;
    public String headerRightIconUrl;
    public String headerAction;
    public String footerRightIconUrl;
    public String footerLeftTitle;
    public String footerAction;
    public String iconUrl;
    public String bodySubtitle;
    public String bodyNote;
    public String bodyTagText; //Body是标签时显示
    public String bodyTagTimestamp; //Body是标签时显示,时间戳
    /**
     * Map of extra card elements, separate from ext, which holds a single string.
     */
    public Map<String,Object> cardExt;

    // 下面是robotCard消息体
    public String link;
    public String action;
    public String actionTitle;
    public String source;
    public String appName;
    public String actionCode;
    public String url;
    public String contentHighlight;
    public String platformMessages;
    public String mainPic;
    public String mainDesc;
    public List<OfficialCompatSubPoint> subPoints;
}
