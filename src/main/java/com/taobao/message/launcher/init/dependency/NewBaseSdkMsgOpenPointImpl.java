/*
 * Implements the message SDK's open-point callbacks for one identity and identity type. The
 * constructor resolves the account and builds per-identity helpers for search data, goods saving,
 * @-detection, pre-send processing, summaries and smart-message filtering. Several overrides
 * delegate to these helpers, and the save, roam and sync hooks return their input list. The
 * smart-message filters drop the codes that NewSmartFilterProcessor reports as closed, and the
 * static sSmartMessageDemote flag, shared by all instances, makes them bypass that processor.
 * updateMainMsg turns like and comment messages into ext updates on their source message;
 * updateMainMsgByExtMap looks the source up by code and then issues an asynchronous update for
 * each match.
 */
package com.taobao.message.launcher.init.dependency;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.bc.NewMessageSaveGoodsOpenPoint;
import com.taobao.message.datasdk.facade.init.BaseMessageSendOpenPointProvider;
import com.taobao.message.datasdk.facade.init.IMessageSendOpenPointProvider;
import com.taobao.message.datasdk.facade.init.MessageSearchDataProcessor;
import com.taobao.message.datasdk.facade.init.ReceiveMessagePointImpl;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.BaseMsgBody;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.SmartMessageInfoPODao;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.goods.NewGoodsOpenProviderImpl;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageInfo;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageKey;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 基础的消息开放点业务处理
 *
 */
public class NewBaseSdkMsgOpenPointImpl implements IMessageOpenPoint {
    private static final String TAG = "NewBaseSdkMsgOpenPointImpl";

    protected String mIdentity;
    protected String mIdentityType;

    /**
     * Looked up once in the constructor. It is null-checked before use in updateMainMsg.
     */
    protected IAccount mAccount = null;
    private NewMessageSummaryUtil mMessageSummaryUtil;

    private NewMessageSaveGoodsOpenPoint mSaveGoodsOpenProvider;
    private MessageSearchDataProcessor mMessageSearchDataProcessor;
    private ReceiveMessagePointImpl mReceiveMessagePoint;
    private IMessageSendOpenPointProvider mIMessageSendOpenPointProvider;
    private NewSmartFilterProcessor mSmartMessageProcess;

    public NewBaseSdkMsgOpenPointImpl(String identity, String identityType){

        this.mIdentity = identity;
        this.mIdentityType = identityType;
        // The account must be resolved before ReceiveMessagePointImpl is built, because that
        // helper receives it.
        mAccount = AccountContainer.getInstance().getAccount(identity);

        mSaveGoodsOpenProvider = new NewGoodsOpenProviderImpl(identity, identityType);
        mMessageSearchDataProcessor = new MessageSearchDataProcessor(identity, identityType);
        mReceiveMessagePoint = new ReceiveMessagePointImpl(mAccount);
        mIMessageSendOpenPointProvider = new BaseMessageSendOpenPointProvider(mIdentity,mIdentityType);
        mMessageSummaryUtil = new NewMessageSummaryUtil(this.mIdentity, this.mIdentityType);
        mSmartMessageProcess = new NewSmartFilterProcessor(mIdentity, mIdentityType);
    }

    /**
     * @param updateExt
     * @param messageLocate
     */
    private void updateMainMsgByExtMap(final MsgLocate messageLocate, Map updateExt) {
        // The data SDK facade is fetched on every call, and the method returns silently when the
        // service, the locator or the update map is missing.
        final IMessageServiceFacade messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,
                mIdentity, mIdentityType).getMessageService();
        if (messageService == null) {
            return;
        }
        if (messageLocate == null) {
            return;
        }

        if (updateExt == null || updateExt.isEmpty()) {
            return;
        }
        // The lookup is asynchronous, so the update happens later in onData, and this method
        // returns before anything is written.
        messageService.listMessageByMessageCode(Collections.singletonList(messageLocate), null, new
                DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {
                        if (data == null || data.isEmpty()) {
                            return;
                        }
                        for (Message item : data) {
                            // Only returned messages whose code equals the requested code are
                            // updated; any others in the result are ignored.
                            if (item.getCode().equals(messageLocate.getCode())) {
                                MessageUpdateData messageUpdateData = new MessageUpdateData();
                                messageUpdateData.setCode(item.getCode());
                                messageUpdateData.setConversationCode(item.getConversationCode());
                                // updateExt is the whole wrapper built by updateMainMsg, e.g.
                                // {"ext": {"likeTotal": 5}}, so it is set as the update as it
                                // stands.
                                messageUpdateData.setUpdate(updateExt);
                                messageService.updateMessage(Collections.singletonList(messageUpdateData), null, new DataCallback<List<MessageUpdateData>>() {
                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onData(List<MessageUpdateData> data) {
                                        // Serialization happens only in debug builds, to avoid
                                        // JSON work on every update.
                                        if (MessageLog.isDebug()) {
                                            MessageLog.d(TAG, ">>>>>>updateMessage \n" + JSON.toJSONString(data));
                                        }
                                    }

                                    @Override
                                    public void onError(String errCode, String message, Object iStateData) {
                                        MessageLog.e(TAG, ">>>>>>updateMessage errorCode \n" + errCode + " errorMsg " + message);
                                    }
                                });
                            }
                        }


                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errCode, String message, Object iStateData) {
                        MessageLog.e(TAG, ">>>>>>updateMessage errorCode \n" + errCode + " errorMsg " + message);
                    }
                });
    }

    @Override
    public List<String> calculateMsgSummary(List<Message> list) {
        if (Env.isDebug()) {
            MessageLog.i(TAG, "calculateMsgSummary(" + list.size() + ")");
        }
        // Produces one summary per input message in the same order; an empty input gives an empty
        // result.
        List<String> result = new ArrayList<>();
        if (CollectionUtil.isEmpty(list)) {
            return result;
        }
        for (Message msg : list) {
            String summary = mMessageSummaryUtil.getMessageSummary(msg);
            result.add(summary);
        }
        if (Env.isDebug()) {
            MessageLog.i(TAG, "end calculateMsgSummary");
        }
        return result;
    }

    /**
     * 消息开放点,主画像消息添加filter
     *
     * @param list
     * @param resultCodeICallbackResultCode
     * @return true 表示异步操作 false表示同步
     */
    @Override
    public boolean filterNormalMessages(final List<Message> list, final ICallbackResultCode<List<Message>>
            resultCodeICallbackResultCode) {

        // Demoted path: filters synchronously on the calling thread and skips the smart processor.
        // It keeps non-null messages whose smartMessageType is "1" (also the fallback when the key
        // is absent), reports code 0, and still returns true.
        if (sSmartMessageDemote) {
            if (resultCodeICallbackResultCode != null) {
                List<Message> result = new ArrayList<>();
                for (Message message : list) {
                    if (message != null && TextUtils.equals(ValueUtil.getString(message.getExt(), "smartMessageType", "1"),
                            "1")) {
                        result.add(message);
                    }
                }

                resultCodeICallbackResultCode.run(new ResultCode(0, 0), result);
            }
            return true;
        }

        // Normal path: the processor may hit storage, so it runs on a background thread and the
        // callback fires from that thread.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                boolean successFlag = true;
                // If the list is null or empty, or the processor returns no close set, the
                // original list is passed on unchanged.
                List<Message> result = list;
                if (list != null && list.size() > 0) {
                    // first holds the codes to drop and second tells whether processing succeeded.
                    // For example, messages A, B, C with a close set {B} yield A, C.
                    Pair<Set<MsgCode>, Boolean> smartFilterResult = mSmartMessageProcess.handleSmartMessage(list);
                    Set<MsgCode> closeSet = smartFilterResult.first;
                    successFlag = smartFilterResult.second;

                    if (closeSet != null) {
                        result = new ArrayList<>();
                        for (Message item : list) {
                            if (!closeSet.contains(item.getCode())) {
                                result.add(item);
                            }
                        }
                    }
                }

                if (resultCodeICallbackResultCode != null) {
                    // The filtered list is delivered either way; only the first result code
                    // changes, 0 on success and 4 otherwise.
                    ResultCode resultCode = new ResultCode(successFlag ? 0 : 4, 0);
                    resultCodeICallbackResultCode.run(resultCode, result);
                }
            }
        });
        return true;
    }

    /**
     * @param list
     * @return true 表示消息全部由SDK处理，false 表示由IM处理消息
     */
    @Override
    public boolean filterReceiveSmartMessages(List<Message> list) {

        // Demoted: the caller's list is emptied in place and true is returned.
        if (sSmartMessageDemote) {
            list.clear();
            return true;
        }

        if (list != null && list.size() > 0) {
            Pair<Set<MsgCode>, Boolean> smartFilterResult = mSmartMessageProcess.handleSmartMessage(list);
            Set<MsgCode> closeSet = smartFilterResult.first;
            boolean successFlag = smartFilterResult.second;

            if (closeSet != null) {
                // Walks backwards so that removing index j does not shift the items still to be
                // visited. With three items and a close set holding the last two, index 2 is
                // removed, then index 1.
                for (int j = list.size() - 1; j >= 0; j--) {
                    if (closeSet.contains(list.get(j).getCode())) {
                        list.remove(j);
                    }
                }
            }

            // Returns the processor's success flag; a null or empty list returns true without
            // calling it.
            return successFlag;
        }
        return true;
    }

    /**
     * @param list 开启关闭更新的list
     * @return true 表示消息全部由SDK处理，false 表示由IM处理消息
     */
    @Override
    public boolean filterUpdateSmartMessages(List<Map<String, Object>> list) {

        if (sSmartMessageDemote) {
            return true;
        }

        List<String> closeList = new ArrayList<>();

        for (Map<String, Object> item : list) {
            try {
                // If "code" is not a JSONObject the cast throws, the error is logged, and only
                // that item is skipped.
                JSONObject code = (JSONObject) item.get("code");
                if (code != null) {
                    String messageId = code.getString("messageId");
                    int status = ValueUtil.getInteger(item, "status");
                    // Status 1 entries are added only when they carry a messageId; status 2
                    // entries are added whatever messageId holds.
                    if ((messageId != null && status == 1) || status == 2) {
                        closeList.add(messageId);
                    }
                }
            } catch (Exception e) {
                MessageLog.e(TAG, "filterUpdateSmartMessages|" + "buildFilterCode|" + e.toString());
            }
        }


        String closeList_s = closeList.toString();
        boolean successFlag = true;
        MessageLog.e(TAG, "updateSmart|" + closeList_s);
        // Finds the stored smart-message rows whose MsgId is in closeList and deletes them in one
        // transaction. Any exception makes the method return false.
        try {
            // 查询原关起消息
            AbstractDao dao = DatabaseManager.Companion.getInstance(
                    mIdentity).getSession().getSmartMessageInfoPODao();
            QueryBuilder builder = dao.queryBuilder();

            WhereCondition condition = SmartMessageInfoPODao.Properties.MsgId.in(closeList);

            builder.where(condition);
            List<Object> foundIdList = builder.build().list();

            dao.deleteInTx(foundIdList);
            MessageLog.e(TAG, "updateSmartSuccess|" + closeList_s);

        } catch (Exception e) {
            MessageLog.e(TAG, "filterUpdateSmartMessages|" + e.toString());
            successFlag = false;
        }

        return successFlag;
    }

    /**
     * Pass-through hook: the list is returned unchanged.
     */
    @Override
    public List<Message> afterMessageSaveDB(List<Message> list, ResultCode resultCode, Map<String, Object> map) {
        return list;
    }

    /**
     * Pass-through hook: the list is returned unchanged.
     */
    @Override
    public List<Message> beforeMessageSaveDB(List<Message> list, Map<String, Object> map) {
        return list;
    }

    /**
     * Pass-through hook: the list is returned unchanged.
     */
    @Override
    public List<Message> beginHandleRoamMsgs(List<Message> list, Map<String, Object> map) {
        return list;
    }

    /**
     * Pass-through hook: the list is returned unchanged.
     */
    @Override
    public List<Message> beginHandleSyncNotifyMsgs(List<Message> list, Map<String, Object> map) {
        return list;
    }

    /**
     * Pass-through hook: the list is returned unchanged.
     */
    @Override
    public List<Message> preProcessMessages(List<Message> list) {
        return list;
    }

    /**
     * 处理消息的搜索信息，并保存消息中的商品信息
     *
     * @param list
     * @param map
     */
    @Override
    public void getMessageSearchInfo(List<Message> list, Map<SearchMessageKey, SearchMessageInfo> map) {
        // Both steps share one try block, so if search processing throws, the goods info for this
        // batch is not saved, and the exception is only printed.
        try {
            mMessageSearchDataProcessor.process(list, map);
            mSaveGoodsOpenProvider.saveMessageGoodsInfo(list);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否@所有人的消息开放点
     *
     * @param conversation
     * @param msg
     * @return
     */
    @Override
    public boolean isAtAllMessage(Conversation conversation, Message msg) {
        return mReceiveMessagePoint.isAtAllMessage(conversation, msg);
    }

    /**
     * 判断@我的消息开放点
     *
     * @param conversation
     * @param msg
     * @return
     */
    @Override
    public boolean isAtMeMessage(Conversation conversation, Message msg) {
        return mReceiveMessagePoint.isAtMeMessage(conversation, msg);
    }

    /**
     * 发送前的扩展处理
     *
     * @param input             输入
     * @param sendMsgProcessCbk 结果回调
     * @return
     */
    @Override
    public boolean processBeforeSendRemote(List<Message> input, DataCallback<List<SendMessageProgress>>
            sendMsgProcessCbk) {
        // The provider's return value is passed back to the SDK unchanged.
        return mIMessageSendOpenPointProvider.processBeforeSendRemote(input, sendMsgProcessCbk);
    }

    /**
     * 更新主(主画像)消息
     *
     * @param list
     */
    protected void updateMainMsg(List<Message> list) {
        // Messages without an ext are skipped. Each qualifying message triggers its own
        // asynchronous lookup and update of its source message.
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Message message : list) {
            if (message == null || message.getExt() == null || message.getExt().isEmpty()) {
                continue;
            }
            Map<String, Object> ext = message.getExt();
            // Type 56001 writes like fields (likeTotal, likeUpdateTime, likeStatus) onto the
            // message named by srcMsgId.
            if (message.getMsgType() == 56001) {
                String srcMsgId = ValueUtil.getString(ext, "srcMsgId");
                int likeTotal = ValueUtil.getInteger(ext, "likeTotal");
                long sendTime = message.getSendTime();
                // A missing likeUpdateTime reads as 0, so any positive send time counts as newer.
                long lastUpdateTime = ValueUtil.getLong(ext, "likeUpdateTime", 0L);
                Map<String, Object> updateExt = new HashMap<>();
                updateExt.put("likeTotal", likeTotal);
                // For example, sendTime 2000 against lastUpdateTime 1500 writes likeUpdateTime
                // 2000, and writes likeStatus true if the sender is the current user. With
                // sendTime 1000, only likeTotal is written here.
                if (sendTime > lastUpdateTime) {
                    MessageLog.d(TAG, ">>>>> likeUpdateTime is " + sendTime + ">>>>>>lastUpdateTime is " + lastUpdateTime);

                    updateExt.put("likeUpdateTime", sendTime);
                    if (message.getSender().getTargetId().equals(AccountContainer.getUserId(mIdentity))) {
                        updateExt.put("likeStatus", true);
                    }
                }
                // Independent of the time check, likeStatus is also set when the body ext's
                // userList holds the account's user id, compared as strings ignoring case.
                BaseMsgBody msgBody = new BaseMsgBody(message.getOriginalData());
                if (msgBody.getBodyExt() != null && !msgBody.getBodyExt().isEmpty()) {
                    Object object = msgBody.getBodyExt().get("userList");
                    if (object != null && object instanceof List) {
                        List userList = (List) object;
                        for (Object o : userList) {
                            if (mAccount != null && String.valueOf(mAccount.getUserId()).equalsIgnoreCase(String.valueOf(o))) {
                                updateExt.put("likeStatus", true);
                            }
                        }
                    }
                }
                // The fields are nested under "ext" because updateMainMsgByExtMap uses this map as
                // the whole update.
                Map updateMap = new HashMap();
                updateMap.put("ext", updateExt);
                MsgLocate messageLocate = new MsgLocate();
                // The source is located by srcMsgId with a null second argument, within this
                // message's conversation.
                messageLocate.setCode(MsgCode.obtain(srcMsgId, null));
                messageLocate.setCid(message.getConversationCode());
                updateMainMsgByExtMap(messageLocate, updateMap);
            } else if (message.getMsgType() == 55001 || message.getMsgType() == 108) {
                //update comment
                String commentParentMsgId = ValueUtil.getString(ext, "srcMsgId");
                // A type-108 message without a source id is skipped, and later messages in the
                // list are still processed.
                if (message.getMsgType() == 108 && TextUtils.isEmpty(commentParentMsgId)) {
                    MessageLog.d(TAG, "REVOKE commentParentMsgId is null return");
                    continue;
                }
                // The comment branch writes commentTotal and commentId. For type 55001 no empty-id
                // check is made, so the lookup still runs.
                int commentTotal = ValueUtil.getInteger(ext, "commentTotal");
                String commentId = ValueUtil.getString(ext, "commentId");
                Map<String, Object> updateExt = new HashMap<>();
                updateExt.put("commentTotal", commentTotal);
                updateExt.put("commentId", commentId);
                Map updateMap = new HashMap();
                updateMap.put("ext", updateExt);
                MsgLocate messageLocate = new MsgLocate();
                messageLocate.setCode(MsgCode.obtain(commentParentMsgId, null));
                messageLocate.setCid(message.getConversationCode());
                updateMainMsgByExtMap(messageLocate, updateMap);
            }

        }
    }

    /**
     * Static and volatile: one switch for all instances, read at the start of each smart filter
     * method, so a write from any thread is seen by later calls.
     */
    public static volatile boolean sSmartMessageDemote;
}
