/*
 * Responds to a head click in the message flow by opening a profile page. When a profileWeexUrl is
 * configured, that URL is opened with the feature's params bound into it. Otherwise the account
 * activity is launched for the message sender, with a target type derived from the chat's entity
 * type and biz type.
 */
package com.taobao.message.chatbiz.feature.cc;

import android.support.annotation.NonNull;

import com.taobao.message.activity.MyTaoAccountActivity;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.biz.dynamiccard.bc.action.Nav;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.util.ConfigCenterManager;

@ExportExtension
public class TBHeadClickFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.TBHeadClick";
    private static final String TAG = "TBHeadClickFeature";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }


    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (equalsEvent(event, "EVENT_HEAD_CLICK")){
            // Assumes the event carries a MessageVO whose originMessage is a Message, since both
            // are cast without checks.
            MessageVO vo = (MessageVO) event.object;
            handleHeadClick(vo);
            return true;
        }
       return super.handleEvent(event);
    }


    private void handleHeadClick(MessageVO vo){
        /**
         * 打开我的淘宝页, 也可以由配置指定页面
         */
        String url = ConfigCenterManager.getBusinessConfig("profileWeexUrl","");
        if (!TextUtils.isEmpty(url)){
            Nav.from(mContext).toUri(URLUtil.bindParamWith$(url,mParam));
        }else{
            Message message = (Message) vo.originMessage;
            String target_type = "";
            // Group chats pass "groupchatdialog", and single chats pass "strangerchat" only for
            // biz types 10003, 10004 and 10005; every other case passes the empty string set
            // above.
            if ("G".equals(mEntityType)){
                target_type = "groupchatdialog";
            }else if("U".equals(mEntityType)){
                switch (String.valueOf(mBizType)){
                    case "10003":
                            case "10004":
                    case "10005":
                        target_type = "strangerchat";
                        break;
                    default:break;
                }
            }
            // The sender id is passed twice, and the conversation biz type is converted to a
            // string by concatenation.
            MyTaoAccountActivity.invoke(mContext,
                    message.getSender().getTargetId(),
                    message.getSender().getTargetType(),
                    message.getConversationIdentifier().getBizType()+"",
                    message.getSender().getTargetId(),
                    vo.senderName, target_type);
        }
    }
}
