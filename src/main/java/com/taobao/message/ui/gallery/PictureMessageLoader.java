/*
 * Loads a page of one conversation's stored messages, limited to message type 102, for the gallery
 * presenter. load finds the DataSDKService registered under the identifier and source type and
 * queries its MessageService for messages relative to the cursor code. It then relays the returned
 * message list, the completion and any errors to the caller's callback.
 */
package com.taobao.message.ui.gallery;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;

import java.util.ArrayList;
import java.util.List;

public class PictureMessageLoader implements PictureLoadInterface {

    private String mIdentifier;
    private String mSourceType;
    private ConversationIdentifier mConversationIdentifier;

    public PictureMessageLoader(String identifier, String sourceType, ConversationIdentifier conversationIdentifier) {
        mIdentifier = identifier;
        mSourceType = sourceType;
        mConversationIdentifier = conversationIdentifier;
    }

    @Override
    public void load(MsgCode msgCode, int size, final DataCallback<Result<List<Message>>> callback) {
        // If either the service or its MessageService is missing, load returns without calling the
        // callback at all.
        DataSDKService service = GlobalContainer.getInstance().get(DataSDKService.class, mIdentifier, mSourceType);
        if (service != null) {
            MessageService messageService = service.getMessageService();
            if (messageService != null) {
                // A Message holding only the code serves as the cursor; the presenter passes a
                // null code for its first page.
                Message message = new Message();
                message.setMsgCode(msgCode);
                List<Integer> list = new ArrayList<>();
                list.add(102);
                // Restricts results to rows whose MsgType is in the one-element list [102].
                PropertyCondition condition = new PropertyCondition(MessagePODao.Properties.MsgType, OperatorEnum.IN, list);
                // The query forces local storage (FORCE_LOCAL), uses the FetchTypeOld direction
                // and passes size as the page size.
                messageService.listMessageByTarget(mConversationIdentifier, FetchStrategy.FORCE_LOCAL, message, size, FetchType.FetchTypeOld, condition, null, new DataCallback<Result<ListMessageResult>>() {
                    @Override
                    public void onData(Result<ListMessageResult> data) {
                        // A null result or payload is reported as onData(null) instead of an
                        // error; the presenter treats that as a page with nothing to add.
                        if (data == null || data.getData() == null) {
                            if (null != callback) {
                                callback.onData(null);
                            }
                        } else {
                            if (null != callback) {
                                // Unwraps the ListMessageResult so the caller gets only its
                                // message list, in a new Result.
                                callback.onData(Result.obtain(data.getData().messages));
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != callback) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object obj) {
                        if (null != callback) {
                            callback.onError(errorCode, errorMsg, obj);
                        }
                    }
                });
            }
        }
    }
}
