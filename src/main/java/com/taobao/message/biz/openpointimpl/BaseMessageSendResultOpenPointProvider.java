/*
 * Reacts to the MTOP response of a sent message: when the return code is exactly the add-friend
 * limit code, it builds a local system message that invites the user to add the receiver as a
 * friend, and pushes that message into the receive path as if the server had sent it.
 * processSendResult returns true only in that case, which tells the caller the failure was
 * handled. Any other code gives false, including other codes with the same prefix. The constructor
 * arguments set the sender of the notice and pick the SDK instance that supplies the body
 * converter and the receiver.
 */
package com.taobao.message.biz.openpointimpl;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageBodyConvertOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSendResultOpenPointProvider;
import com.taobao.message.datasdk.kit.util.ClientCodeUtil;
import com.taobao.message.datasdk.ripple.adapter.IMessageReceived;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.msgbody.ActivePart;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.UnReadInfo;

import java.util.Arrays;
import java.util.Collections;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 增加好友状态判断
 *
 */
public class BaseMessageSendResultOpenPointProvider implements MessageSendResultOpenPointProvider<MtopResponse>{
    /**
     * Prefix shared by IM limit codes; only codes that start with it reach the exact add-friend
     * comparison.
     */
    private static final String LIMIT_FILTER = "DIS_";
    private static final String ADD_FRIEND_LIMIT = LIMIT_FILTER + "MsgLimitForAddTaoFriend";
    /**
     * User id and account type become the sender of the injected notice; identifier and
     * identifierType pick the SDK instance used for conversion and delivery.
     */
    private String mUserId;
    private String mAccountType;
    private String mIdentifier;
    private String mIdentifierType;

    public BaseMessageSendResultOpenPointProvider(String id, String type, String identifier, String identifierType) {
        this.mUserId = id;
        this.mAccountType = type;
        mIdentifier = identifier;
        mIdentifierType = identifierType;
    }

    @Override
    public boolean processSendResult(MtopResponse mtopResponse, Message message) {
        // The isEmpty guard makes a null or empty code return false before startsWith is called.
        if(!TextUtils.isEmpty(mtopResponse.getRetCode()) && mtopResponse.getRetCode().startsWith(LIMIT_FILTER)){
            //IM限制
            if(ADD_FRIEND_LIMIT.equals(mtopResponse.getRetCode())){
                // The active part marks the six characters starting at index 23 of the notice text
                // as a tappable span, drawn in #ff5000, whose url sends the friend request.
                ActivePart activePart = new ActivePart();
                activePart.index = 23;
                activePart.length = 6;
                activePart.color = Color.parseColor("#ff5000");
                // parseLong throws NumberFormatException for a non-numeric receiver id, and
                // nothing here catches it.
                long targetId = Long.parseLong(message.getReceiver().getTargetId());
                String url = "t_" + message.getConversationIdentifier().getBizType() + "|btn-addF";
                // The receiver id is XORed with a fixed constant and sent as friendFlag in place
                // of the raw id.
                String target = String.valueOf(targetId ^ 0x29db4e75cL);
                // %1$s fills source and %2$s fills friendFlag; for example, bizType 11 gives
                // source "t_11|btn-addF".
                activePart.url = String.format("wangx://mtop/request?data={\"api\":\"mtop.com.taobao.relation.friendrequest\",\"v\":\"1.0\",\"needecode\":true,\"needsession\":true," +
                        "\"params\":{\"source\":\"%1$s\",\"friendFlag\":\"%2$s\",\"flagType\":0}}", url, target);
                Message sysMsg = MessageBuilder.createSystemMessage("你们还不是好友哦，成为好友后才可以继续聊天哦！添加好友>>",
                        null, Arrays.asList(new ActivePart[]{activePart}),
                        message.getConversationIdentifier());
                sysMsg.setConvCode(message.getConvCode());
                sysMsg.setUnReadInfo(new UnReadInfo(1, 0));
                sysMsg.setSender(Target.obtain(mAccountType, mUserId));
                sysMsg.setSendStatus(12);
                sysMsg.setDeleteStatus(0);
                // The notice takes the failed message's send time, and the client code below is
                // built from the conversation code and that time.
                sysMsg.setSendTime(message.getSendTime());
                String clientCode = ClientCodeUtil.createClientCode(sysMsg.getConvCode().getCode(), sysMsg.getSendTime());
                sysMsg.setMsgCode(MsgCode.obtain(null, clientCode));
                MessageBodyConvertOpenPointProvider convertProvider = DataSDKOpenPointConfig
                        .getDataSDKOpenPointConfig(mIdentifier, mIdentifierType)
                        .getMessageBodyConvertOpenPointProvider();
                // The configured converter serializes the body when present; otherwise fastjson
                // writes the content object as JSON.
                if (convertProvider != null) {
                    sysMsg.setMsgData(convertProvider.convertToMsgData(sysMsg.getMsgType(), sysMsg.getMsgContent()));
                }else{
                    String msgData = JSON.toJSONString(sysMsg.getMsgContent());
                    sysMsg.setMsgData(msgData);
                }
                // onPushReceive carries the locally built notice down the same path as server
                // pushes; null is passed for the other two arguments.
                IMessageReceived iMessageReceived = GlobalContainer.getInstance().get(IMessageReceived.class, mIdentifier, mIdentifierType);
                iMessageReceived.onPushReceive(Collections.singletonList(sysMsg), null, null);
                return true;
            }
        }
        return false;
    }
}
