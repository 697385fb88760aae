/*
 * Sends tracking for message bubbles when the current bizType is classed by PageConfigManager as a
 * content or service account. Clicks go out as ClickMsg, and item exposures as an _ExploseMsg
 * trace. Both branches build the same params from the MessageVO and its Message. getActionUrl
 * reads the link field from whichever of nine card content classes the view holds. The spm-cnt
 * differs by account kind, and with no user info or a bizType of neither kind nothing is sent.
 */
package com.taobao.message.track;

import com.taobao.message.chat.track.TraceUtils;
import android.app.Activity;

import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.manager.PageConfigManager;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.official.advertising.OfficialAdCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.brand.OfficialBrandCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.feed.OfficialFeedCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.normal.OfficialNormalCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.onePlusN.OfficialOnePlusNCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.single.OfficialSingleCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.textcard.OffiicialTextCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.textfunccard.OfficialTextFuncCardContent;
import com.taobao.statistic.CT;

import java.util.HashMap;
import java.util.Map;

public class UTor4Official extends BaseUTor{

    public UTor4Official(String pageName, Activity activity) {
        super(pageName, activity);
    }

    @Override
    protected void record(BubbleEvent<?> event) {
        // Only these two event names are handled; any other name falls to default and records
        // nothing.
        switch (event.name) {
            case "MPMMIEventBubbleClicked":
                // Past the MessageVO check, the code expects originMessage to be a Message with a
                // MsgCode and a conversation target. It also expects mActivity to be a
                // CustomBaseActivity for the page name.
                if (event.object instanceof MessageVO) {
                    Message message = ((Message) ((MessageVO) event.object).originMessage);
                    Map<String, String> param = new HashMap<>();
                    // detailUrlString is "" when the content is none of the known card classes.
                    param.put("detailUrlString", getActionUrl(((MessageVO) event.object).content));
                    param.put("msgid", message.getMsgCode().getMessageId());
                    param.put("templateid", String.valueOf(message.getMsgType()));
                    // msgtypeid carries the conversation target's id rather than the message type.
                    param.put("msgtypeid", message.getConversationIdentifier().getTarget().getTargetId());
                    // oriMsgTypeId and oriTemplateId are copied only when present in ext info,
                    // converted with String.valueOf.
                    if (message.getExtInfo() != null) {
                        if (message.getExtInfo().containsKey("oriMsgTypeId")) {
                            param.put("oriMsgTypeId", String.valueOf(message.getExtInfo().get("oriMsgTypeId")));
                        }
                        if (message.getExtInfo().containsKey("oriTemplateId")) {
                            param.put("oriTemplateId", String.valueOf(message.getExtInfo().get("oriTemplateId")));
                        }
                    }
                    String pageName = ((CustomBaseActivity)mActivity).getUTPageName();
                    CurrentUserInfoUtil.Info info =  CurrentUserInfoUtil.getInfo();
                    // The content check runs first, so a bizType matching both checks uses the
                    // 8888172 spm. The card position from event.intArg0 ends the spm, so intArg0 3
                    // gives "a2141.8888172.Card.3".
                    if(info != null && PageConfigManager.isContentOfficial(info.bizType)){
                        TraceUtils.traceClickWithoutActivity(pageName, CT.Button, "ClickMsg", TraceUtils.putSpmCnt2Map("a2141.8888172.Card." + event.intArg0, param));
                    }else if(info != null && PageConfigManager.isServiceOfficial(info.bizType)) {
                        TraceUtils.traceClickWithoutActivity(pageName, CT.Button, "ClickMsg", TraceUtils.putSpmCnt2Map("a2141.8888185.Card." + event.intArg0, param));
                    }
                }
                break;
            case "event.message.msgflow.item.expose":
                if (event.object instanceof MessageVO) {
                    Message message = ((Message) ((MessageVO) event.object).originMessage);
                    Map<String, String> param = new HashMap<>();
                    param.put("detailUrlString", getActionUrl(((MessageVO) event.object).content));
                    // Params are built exactly as for a click.
                    param.put("msgid", message.getMsgCode().getMessageId());
                    param.put("templateid", String.valueOf(message.getMsgType()));
                    param.put("msgtypeid", message.getConversationIdentifier().getTarget().getTargetId());
                    if (message.getExtInfo() != null) {
                        if (message.getExtInfo().containsKey("oriMsgTypeId")) {
                            param.put("oriMsgTypeId", String.valueOf(message.getExtInfo().get("oriMsgTypeId")));
                        }
                        if (message.getExtInfo().containsKey("oriTemplateId")) {
                            param.put("oriTemplateId", String.valueOf(message.getExtInfo().get("oriTemplateId")));
                        }
                    }
                    String pageName = ((CustomBaseActivity)mActivity).getUTPageName();
                    CurrentUserInfoUtil.Info info =  CurrentUserInfoUtil.getInfo();
                    if(info != null && PageConfigManager.isContentOfficial(info.bizType)) {
                        // The exposure goes through traceWithoutActivity, with 2201 and pageName +
                        // "_ExploseMsg" as its leading arguments. It uses the same spm choice and
                        // intArg0 suffix as clicks.
                        TraceUtils.traceWithoutActivity(pageName, 2201,
                                pageName + "_ExploseMsg", "", "",
                                TraceUtils.putSpmCnt2Map("a2141.8888172.Card." + event.intArg0, param));
                    }else if(info != null && PageConfigManager.isServiceOfficial(info.bizType)) {
                        TraceUtils.traceWithoutActivity(pageName, 2201,
                                pageName + "_ExploseMsg", "", "",
                                TraceUtils.putSpmCnt2Map("a2141.8888185.Card." + event.intArg0, param));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks content against the nine card classes in order and returns the link of the first
     * match. OfficialCompatCardContent keeps its link in url rather than actionUrl. Null or
     * unknown content gives "", and a matched field holding null is returned as null.
     */
    private String getActionUrl(Object content){
        String actionUrl = "";
        if(content instanceof OfficialAdCardContent){
            actionUrl = ((OfficialAdCardContent)content).actionUrl;
        }else if(content instanceof OfficialBrandCardContent){
            actionUrl = ((OfficialBrandCardContent)content).actionUrl;
        }else if(content instanceof OfficialCompatCardContent){
            actionUrl = ((OfficialCompatCardContent)content).url;
        }else if(content instanceof OfficialFeedCardContent){
            actionUrl = ((OfficialFeedCardContent)content).actionUrl;
        }else if(content instanceof OfficialNormalCardContent){
            actionUrl = ((OfficialNormalCardContent)content).actionUrl;
        }else if(content instanceof OfficialOnePlusNCardContent){
            actionUrl = ((OfficialOnePlusNCardContent)content).actionUrl;
        }else if(content instanceof OfficialSingleCardContent){
            actionUrl = ((OfficialSingleCardContent)content).actionUrl;
        }else if(content instanceof OffiicialTextCardContent){
            actionUrl = ((OffiicialTextCardContent)content).actionUrl;
        }else if(content instanceof OfficialTextFuncCardContent){
            actionUrl = ((OfficialTextFuncCardContent)content).actionUrl;
        }
        return actionUrl;
    }
}
