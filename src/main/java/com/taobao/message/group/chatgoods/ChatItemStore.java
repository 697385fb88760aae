/*
 * Supplies chat goods data from two sources: the shared-item messages of one conversation, read
 * from the local message service, and the like counts of items, fetched over the network with a
 * POST mtop request. Both methods return nothing and report through a DataCallback, so callers
 * must handle results asynchronously.
 */
package com.taobao.message.group.chatgoods;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.group.chatgoods.mtop.MtopTaobaoAmpImGetChatItemsRequest;
import com.taobao.message.group.chatgoods.mtop.MtopTaobaoAmpImGetChatItemsResponse;
import com.taobao.message.group.model.ShareMessageVOConvert;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;

public class ChatItemStore implements IChatItemStore {

    /**
     * Obtained once in the constructor from the global container, and used by every getShareMsgs
     * call to run its query.
     */
    private MessageService messageService;

    public ChatItemStore(){
        messageService = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getMessageService();
    }

    @Override
    public void getShareMsgs(String userId, String targetId, final DataCallback callback) {
        // Matches messages whose type equals 111 and whose conversation target equals targetId;
        // userId takes no part in the query.
        Condition condition = new AndCondition();
        condition.addCondition(new PropertyCondition(MessagePODao.Properties.MsgType, OperatorEnum.EQUAL, 111),
                new PropertyCondition(MessagePODao.Properties.ConvTargetId, OperatorEnum.EQUAL, targetId));
        messageService.listMessageByCondition(condition, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                // A null or empty list stops here, so the caller's onData is never called for it,
                // and only the forwarded onComplete or onError can reach the caller.
                if(data == null || data.isEmpty()){
                    return;
                }
                // Messages are converted to view objects before they are handed on, which is why
                // ChatItemViewModel receives a list of ShareMessageVO.
                callback.onData(ShareMessageVOConvert.modelListToVOList(data));
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errCode, String msg, Object data) {
                callback.onError(errCode, msg, data);
            }
        });
    }

    @Override
    public void getItemsLikeCount(List<String> codeList, DataCallback<Map<String, LikeItem>> callback) {
        // The code list becomes the request payload; ChatItemViewModel passes message ids, and the
        // response maps each code to a LikeItem.
        MtopTaobaoAmpImGetChatItemsRequest request = new MtopTaobaoAmpImGetChatItemsRequest();
        request.setCodeList(codeList);
        RemoteBusiness remoteBusiness = (RemoteBusiness) CMRemoteBusiness.build(request, Env.getTTID()).reqMethod(MethodEnum.POST);
        // Passes the built request, the response class and the callback to RxRmtBiz, so the result
        // reaches the caller through callback rather than as a return value.
        RxRmtBiz.create(remoteBusiness, MtopTaobaoAmpImGetChatItemsResponse.class, callback);
    }
}
