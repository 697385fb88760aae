/*
 * Produces the one-line preview text for a message. A missing message, type 0 or any exception
 * yields the no-new-message placeholder. A recalled message (type 108 or delete status 2) yields
 * the revoke format, filled with the sender's name or the localized you. Otherwise the message's
 * own summary is used, and only when that is empty is text derived from the body by message type.
 * Most derived texts are string resources of the running application.
 */
package com.taobao.message.biz.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.common.utils.AccountUtils;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageExMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.SystemMsgBody;
import com.taobao.message.extmodel.message.msgbody.TemplateMsgBody;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.expression.messagebox.ExpressionTable;

import java.util.List;
import java.util.Map;

import message.taobao.com.im_data_logic_bc.R;

public class MessageSummaryUtil {

    public static String getMessageSummary(Message message){
        if(message == null){
            return "暂无新消息";
        }
        try{
            int msgType = message.getMsgType();
            if(msgType == 0){
                return "暂无新消息";
            } else if(msgType == 108 || message.getDeleteStatus() == 2){
                String withdrawText = Env.getApplication().getResources().getString(R.string.alimp_msg_summary_revoke_format);
                // For received messages the name is the viewMap displayName, falling back to the
                // child account id derived from the sender's short nick. For sent messages the
                // localized you is used.
                if(MessageExtUtil.getDirection(message) == MessageExtUtil.Direction.RECEIVE.getValue()){
                    Target sender = message.getSender();
                    String displayName = ValueUtil.getString(message.getViewMap(), "displayName");
                    if(TextUtils.isEmpty(displayName)){
                        displayName = AccountUtils.getChildAccountId(AccountUtils.getShortNick(sender.getTargetId()));
                    }

                    return String.format(withdrawText,displayName);
                } else {
                    return String.format(withdrawText, Env.getApplication().getResources().getString(R.string.alimp_msg_summary_you));
                }
            } else {
                String summary = message.getSummary();
                if(!TextUtils.isEmpty(summary)){
                    return summary;
                } else {
                    // Each case casts the body to the class its type implies; a mismatched body
                    // throws, and the outer catch returns the placeholder instead.
                    switch (msgType){
                        case 102:
                            // Images flagged hideMessageBubble in their ext are shown as a GIF
                            // emotion rather than as a picture.
                            if(ValueUtil.getBoolean(((ImageMsgBody)message.getMsgContent()).getExt(), "hideMessageBubble")){
                                return Env.getApplication().getResources().getString(R.string.alimp_msg_summary_gif_emotion);
                            }
                            return Env.getApplication().getResources().getString(R.string.alimp_msg_summary_image);
                        case 103:
                            ImageExMsgBody exMsgBody = (ImageExMsgBody) message.getMsgContent();
                            if(TextUtils.isEmpty(exMsgBody.getName())){
                               return Env.getApplication().getResources().getString(R.string.alimp_msg_summary_gif_emotion);
                            } else {
                                // A named emotion is shown in brackets, e.g. name smile gives
                                // [smile].
                                return new StringBuilder(exMsgBody.getName())
                                        .insert(0,"[")
                                        .append("]")
                                        .toString();
                            }
                        case 104:
                            return Env.getApplication().getResources().getString(R.string.alimp_msg_summary_audio);
                        case 105:
                            return Env.getApplication().getResources().getString(R.string.alimp_msg_summary_video);
                        case 116:
                            return Env.getApplication().getResources().getString(R.string.alimp_msg_summary_location);
                        case 107:
                            return Env.getApplication().getResources().getString(R.string.alimp_msg_summary_file);
                        case 101:
                            if(MessageExtUtil.isGoodsUrlMessage(message)){
                                // Goods-link messages show the goods label followed by the title
                                // from the first goodsExt entry. An empty list throws here and
                                // falls through to the placeholder.
                                Map<String, String> goodMap = (Map<String, String>)((List)message.getExtInfo().get("goodsExt")).get(0);
                                return "[宝贝]"+ goodMap.get("title");
                            }
                            String text = ((TextMsgBody)message.getMsgContent()).getText();
                            // Expression codes in the text are converted before it is shown.
                            text = ExpressionTable.convertExpression(text);
                            return text;
                        case 106:
                            return ((SystemMsgBody)message.getMsgContent()).getContent();
                        case 503:
                            // Template cards show the summary field of the template's raw JSON, or
                            // the card label when that field is absent. Type 129 does the same
                            // with the title field.
                            String summary1 = JSON.parseObject(((TemplateMsgBody)message.getMsgContent()).getTemplate().getRawContent()).getString("summary");
                            return summary1 == null?Env.getApplication().getResources().getString(R.string.alimp_msg_summary_card):summary1;
                        case 129:
                            String title = JSON.parseObject(((TemplateMsgBody)message.getMsgContent()).getTemplate().getRawContent()).getString("title");
                            return title == null?Env.getApplication().getResources().getString(R.string.alimp_msg_summary_card):title;
                        case 109:

                            return ((CustomMsgBody)message.getMsgContent()).getSummary();
                        default:
                            // Any unlisted type shows the generic other label.
                            return "[其他]";
                    }
                }
            }
        } catch (Exception e){
            return "暂无新消息";
        }
    }
}
