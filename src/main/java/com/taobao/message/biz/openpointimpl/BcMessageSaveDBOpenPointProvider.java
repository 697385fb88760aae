/*
 * Before messages are written to the database, fills each retraction message (type 129, delete
 * status neither 1 nor 2) with the content and data of the stored original that has the same
 * msgCode, then hands the list to the parent hook. The lookup is asynchronous, so the method
 * blocks on a CountDownLatch for at most two seconds, and either callback outcome releases it. If
 * the service is missing, the query fails or the wait times out, the messages go on without that
 * content.
 */
package com.taobao.message.biz.openpointimpl;

import com.taobao.message.datasdk.ripple.util.MessageCodeConditionBuilder;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BcMessageSaveDBOpenPointProvider extends DefaultMessageSaveDBOpenPointProvider {

    /**
     * Kept here to fetch the DataSDKService in beforeSaveDB; the same values also go to the
     * parent.
     */
    private final String identifier;
    private final String identifierType;

    public BcMessageSaveDBOpenPointProvider(String identifier, String identifierType, String openId) {
        super(identifier, identifierType, openId);

        this.identifier = identifier;
        this.identifierType = identifierType;
    }

    /**
     * 对于撤回类型消息，应该用原消息的msgCode从数据库中补齐MsgContent、MsgData等字段
     */
    @Override
    public List<Message> beforeSaveDB(List<Message> messages, Map<String, Object> extraInfo) {

        // 1. filter out retract msg which not deleted
        List<Message> msgsRetract = new ArrayList<>();
        // Messages with delete status 1 or 2 are left out of the lookup.
        for (Message msg : messages) {
            if (msg.getMsgType() == 129 && msg.getDeleteStatus() != 1
            && msg.getDeleteStatus() != 2) {
                msgsRetract.add(msg);
            }
        }

        // An empty retraction list skips the query and the wait.
        if (msgsRetract.size() > 0) {

            MessageService messageService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, identifierType).getMessageService();
            if (messageService != null) {

                // A count of one: whichever of onComplete or onError fires first releases the
                // waiting thread.
                final CountDownLatch countDownLatch = new CountDownLatch(1);

                List<MsgCode> msgCodeList = new ArrayList<>(msgsRetract.size());
                for (Message msg : msgsRetract) {
                    msgCodeList.add(msg.getMsgCode());
                }

                // One query fetches the stored messages for all retraction codes at once.
                messageService.listMessageByCondition(MessageCodeConditionBuilder.buildByMessageCodeList(msgCodeList), new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {

                        // 2. use original msg's content and data to fill retractMsg, if found the original msg
                        if (data != null) {
                            for (Message sourceMsg : data) {

                                // Matches against the whole incoming batch, so every message whose
                                // code equals a found original receives that original's content
                                // and data.
                                for (Message retractMsg : messages) {

                                    if (retractMsg.getMsgCode().equals(sourceMsg.getMsgCode())) {
                                        retractMsg.setMsgContent(sourceMsg.getMsgContent());
                                        retractMsg.setMsgData(sourceMsg.getMsgData());
                                    }
                                }

                            }
                        }

                    }

                    @Override
                    public void onComplete() {
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object extraData) {
                        MessageLog.e(MessageLinkGuardian.getMonitorTag("RippleSDK."), errorCode + "," + errorMsg + "," + extraData);
                        countDownLatch.countDown();
                    }
                });

                try {
                    // The wait is capped at 2000 ms; on timeout the method goes on with whatever
                    // has been filled so far.
                    countDownLatch.await(2000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // An interrupt is logged and the save continues.
                    MessageLog.e("RippleSDK.", "countDownLatch.await() failed!");
                    e.printStackTrace();
                }
            }
        }

        // The parent hook always runs afterwards, on the possibly filled list.
        return super.beforeSaveDB(messages, extraInfo);
    }

    @Override
    public List<Message> afterSaveDB(List<Message> messages, Map<String, Object> extraInfo) {

        return super.afterSaveDB(messages, extraInfo);
    }
}
