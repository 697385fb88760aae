/*
 * Runs a paged conversation rebase against the server and reports progress through an
 * InitLifeCallback. syncUntilComplete sends a blocking request through syncRequest, turns each
 * protocol of header type 12 into a Conversation, hands the page to the data source, and on the
 * first page seeds local sync state from the returned sync item. It then recurses with the server
 * cursor until the cursor reports completion, at which point sync starts and success is posted.
 * Failures go through rebaseRetry, which sleeps and re-enters syncUntilComplete until a configured
 * retry budget runs out, after which failure is posted. For the ImbaConversation module with
 * delAndRebase set, pages are also collected off-thread, so after the last page any local
 * conversations the server did not return, or that have status 1, are fetched remotely and
 * refreshed when the remote copy is newer.
 */
package com.taobao.message.ripple.base.sync.rebase.adapter.base;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.InitSyncLocalSyncIdData;
import com.taobao.message.datasdk.kit.provider.init.adapter.IConversationInitAdapter;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.ConversationPODao;
import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.model.Result;
import com.taobao.message.ripple.base.procotol.ProtocolInfo;
import com.taobao.message.ripple.base.procotol.convert.DownConversationAdapterConverter;
import com.taobao.message.ripple.base.procotol.model.SyncRebaseCursorModel;
import com.taobao.message.ripple.base.procotol.model.SyncRebaseItemModel;
import com.taobao.message.ripple.base.sync.rebase.network.ISyncRebaseRequest;
import com.taobao.message.ripple.base.sync.rebase.network.ResponseSyncRebaseDataList;
import com.taobao.message.ripple.base.util.RTErrorUtil;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.ConversationExtService;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Subclasses only supply the request object; the paging, retry and event logic here drives that
 * one request instance through every page and retry.
 */
public abstract class BaseConversationInitAdapterImpl extends AbsInitStatusInitAdapter implements IConversationInitAdapter {

    /**
     * Counts retries for the whole life of this instance. It is only incremented in rebaseRetry
     * and is not reset in this class, so every page and every failure path draws on one shared
     * budget.
     */
    private int currentRebaseRetryCount = 0;
    /**
     * Stays 0 until initConfig loads it; rebaseRetry loads the config before it reads this value.
     */
    private int maxRebaseRetryCount;
    private long rebaseRetryInterval;
    /**
     * Guards initConfig so the two retry settings are read from ConfigManager at most once per
     * instance.
     */
    private boolean isShouldLoadConfig = true;
    private int syncNamespace; //做事儿过程中 保存下来后面sync生效
    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final long DEFAULT_RETRY_INTERVAL = 1000;
    protected String TAG;

    /**
     * Accumulates every page passed to diliverToFixDeleteLocal during a delAndRebase run, so the
     * last page can compare the full server result with local data. All set operations on these
     * fields depend on Conversation's equals and hashCode.
     */
    HashSet<Conversation> serverRebaseConversations = new HashSet<>();
    HashSet<Conversation> localDeletedConversations = new HashSet<>();
    HashSet<Conversation> localAllConversations = new HashSet<>();
    HashSet<Conversation> diffConversations = new HashSet<>();
    HashSet<Conversation> mergeDiffAndDeletedConversations = new HashSet<>();
    /**
     * Filled as a side effect of getConversationIdentfiersFromConversations, mapping each
     * identifier in the merged set to its local Conversation so remote results can be matched back
     * to that local copy.
     */
    Map<ConversationIdentifier, Conversation> mergedConversatiaonMapWithId = new HashMap<>();

    public BaseConversationInitAdapterImpl(String userId, String bizType, String GROUPNAME, String identifier) {
        super(userId, bizType, GROUPNAME, identifier);
        this.TAG = "ConvRebase_" + userId + "_" + bizType;
    }

    /**
     * A normal init starts from the subclass request as the first page with delAndRebase off, so
     * the delete fix never runs on this path.
     */
    @Override
    protected void initDataImpl(InitLifeCallback callback) {

        ISyncRebaseRequest request = getAndSetSyncRebaseRequest();
        syncUntilComplete(request, callback, true,false);
    }

    /**
     * Same first-page start, but delAndRebase is carried through the pages, so completion also
     * marks the force-rebase status and, for the ImbaConversation module, the delete fix is
     * scheduled.
     */
    @Override
    protected void initDataImpl(InitLifeCallback callback, boolean delAndRebase) {
        ISyncRebaseRequest request = getAndSetSyncRebaseRequest();
        syncUntilComplete(request, callback, true,delAndRebase);

    }

    /**
     * Falls back to 3 retries and 1000 ms between attempts when the config provider has no value
     * under mpm_data_switch.
     */
    private void initConfig() {
        if (isShouldLoadConfig) {
            maxRebaseRetryCount = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "conversation_rebase_retry_count", DEFAULT_RETRY_COUNT);
            rebaseRetryInterval = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "conversation_rebase_retry_interval", DEFAULT_RETRY_INTERVAL);
            isShouldLoadConfig = false;
        }
    }

    /**
     * Handles one page synchronously on the calling thread and recurses for the next page, so a
     * rebase of N pages nests N calls deep, plus one more per retry. isInitSync is true only for
     * the first page and its retries. The callback may be null, in which case no events are
     * posted.
     */
    public void syncUntilComplete(final ISyncRebaseRequest request, final InitLifeCallback callback,
                                  boolean isInitSync,boolean delAndRebase) {
        List<Conversation> pageSessions = new ArrayList<>();
        // Blocks on the network call. The returned map is empty when no response arrived;
        // otherwise it always holds resultCode as 200 or 2000.
        Map<String, Object> ext = syncRequest(request);
        //状态码筛选
        if (!ext.isEmpty() && 200 == (int) (ext.get("resultCode"))) {
            final String dataJson = (String) ext.get("responseData");
            if (!com.taobao.message.service.inter.tool.TextUtils.isEmpty(dataJson)) {
                MessageLog.e(TAG, "dataJson==\n" + dataJson);
                try {
                    //解析
                    ResponseSyncRebaseDataList response = JSON.parseObject(dataJson, ResponseSyncRebaseDataList.class);
                    // Only protocols whose header type is 12 become conversations. A null or empty
                    // list leaves the page empty, and processing still continues through the
                    // cursor handling.
                    List<ProtocolInfo> dataProtocols = response.dataProtocols;
                    if (!CollectionUtil.isEmpty(dataProtocols)) {
                        for (ProtocolInfo dataProtocol : dataProtocols) {
                            if (dataProtocol.header.type == 12) {//conversation
                                pageSessions.add(DownConversationAdapterConverter.convert(dataProtocol.body));
                            }

                        }
                    }

                    SyncRebaseItemModel syncItem = response.syncData;
                    if (isInitSync) { //仅第一次
                        MessageLog.e(TAG, "will try to init sync");
                        if (syncItem == null) { //防守
                            MessageLog.e(TAG, "syncItem == null pls check Server Data!!! will return");
                            MsgMonitor.commitFail("DataSDK", "conversation_rebase", request.getAPI_NAME(), String.valueOf(ext.get("resultCode")), "syncItem == null");
                            // The retry re-enters with isInitSync true, so the repeated attempt
                            // again tries to seed sync. The report below runs only after that
                            // nested retry chain has returned, and this page stops without
                            // delivering its conversations.
                            if (!rebaseRetry(request, callback, true)) {//syncItem = null
                                postFailedEvent(callback);
                            }
                            RTErrorUtil.submitRTErr(MsgErrorCode.MSG_ERR_REBASE_CONVERSION, ext, request, null,
                                    new HashMap<String, String>() {
                                        {
                                            put("syncItem", "null");
                                            put("data", dataJson);
                                        }
                                    }, currentRebaseRetryCount, type);
                            return;
                        }
                        // syncNamespace is only set on the first page, so later pages and the
                        // final sync call use the first page's namespace.
                        syncNamespace = syncItem.syncNamespace;
                        long syncId = syncItem.syncId;
                        String syncDataType = syncItem.syncDataType;
                        // The local sync id is seeded only when the cross-platform sync SDK is not
                        // in use; the callback event below is posted either way.
                        if (!MessageSyncFacade.getInstance().useCrossPlatformSDK()) {
                            MessageSyncFacade.getInstance().initLocalSyncId(identifier, getModuleName(), syncNamespace, syncDataType, syncId, 1);
                        }
                        if (callback != null) {
                            InitSyncLocalSyncIdData localSyncIdData = new InitSyncLocalSyncIdData(syncNamespace, syncDataType, syncId);
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("localSyncIdData", localSyncIdData);
                            // The event carries the namespace, data type and sync id from the
                            // first page's sync item under the key localSyncIdData.
                            initLifeCallback(callback, "FIRST_PAGE_INIT_SUCCESS", params);
                        }
                        MessageLog.e(TAG, "init sync success");
                    }
                    SyncRebaseCursorModel cursorInfo = response.cursor;
                    // A missing cursor is reported and then treated as the final page, so the
                    // rebase finishes after this page instead of failing.
                    if (cursorInfo == null) {
                        MessageLog.e(TAG, "conversation rebase cursor is null new cursor");
                        RTErrorUtil.submitRTErr(MsgErrorCode.MSG_ERR_REBASE_CONVERSION, ext, request, null,
                                new HashMap<String, String>() {
                                    {
                                        put("cursor", "null");
                                        put("data", dataJson);
                                    }
                                }, currentRebaseRetryCount, type);
                        cursorInfo = new SyncRebaseCursorModel();
                        cursorInfo.isComplete = true;
                    }
                    long serverBegin = cursorInfo.begin;
                    long serverEnd = cursorInfo.end;
                    boolean isComplete = cursorInfo.isComplete;
                    //下发数据
                    diliverToDataSource(pageSessions, identifier, type);

                    // The delete fix is limited to the ImbaConversation module and to delAndRebase
                    // runs. It is called for every page so that the last call can compare against
                    // all collected pages.
                    if ("ImbaConversation".equals(getModuleName()) && delAndRebase) {
                            diliverToFixDeleteLocal(pageSessions, isComplete);
                    }
                    if (!isComplete) {
                        // The next request uses begin = server end and end = server begin. If that
                        // equals the current request, for example a request with begin 100 and end
                        // 50 and a cursor with begin 50 and end 100, the next call would fetch the
                        // same window forever. The code throws instead, and the catch below treats
                        // this as a failure that can be retried.
                        if (serverBegin == request.getEnd() && serverEnd == request.getBegin()) {
                            //服务端给的begin至end与本地一致 防守
                            throw new RuntimeException(cursorInfo.toString());
                        }
                        MessageLog.e(TAG, "conversation rebase is not complete");
                        // The request is changed in place, so a retry of a later failing page
                        // resumes from that page's window rather than from the first page.
                        request.setBegin(serverEnd);
                        request.setEnd(serverBegin);
                        syncUntilComplete(request, callback, false, delAndRebase);
                    } else {
                        // Incremental sync starts only after the last page, using the namespace
                        // saved from the first page.
                        MessageSyncFacade.getInstance().sync(identifier, syncNamespace);
                        setInitStatus(3, true);
                        // Before the success event, the init status is updated, and delAndRebase
                        // runs also mark the force-rebase status.
                        if (delAndRebase) {
                            MessageLog.d(TAG, ">>>>>>>>>>>> needForceRebase" + delAndRebase);
                            setNeedForceRebaseInitStatus(true, true);
                        }
                        postSuccessEvent(callback);
                    }
                    // Runs after the nested call for later pages has returned. It is therefore
                    // recorded for every page level whose own processing did not throw, even when
                    // a later page failed and returned.
                    MsgMonitor.commitSuccess("DataSDK", "conversation_rebase", request.getAPI_NAME());
                } catch (Exception e) {
                    MsgMonitor.commitFail("DataSDK", "conversation_rebase", request.getAPI_NAME(), String.valueOf(ext.get("resultCode")), Log.getStackTraceString(e));
                    // The retry runs here, before the failure reports below, and reuses isInitSync
                    // so that a failed first page repeats its sync seeding.
                    if (!rebaseRetry(request, callback, isInitSync)) {
                        postFailedEvent(callback);
                    }
                    //统计
                    MsgRTExceptionInfo msgRTExceptionInfo = new MsgRTExceptionInfo();
                    msgRTExceptionInfo.setTraceId("rebase" + TAG);
                    msgRTExceptionInfo.setmErrCode(MsgErrorCode.MSG_ERR_REBASE_CONVERSION);
                    msgRTExceptionInfo.setmException(MessageLog.getStackTrace(e));
                    msgRTExceptionInfo.setmExtParams(new HashMap<String, String>() {
                        {
                            put("ext", JSON.toJSONString(ext));
                            put("currentRebaseRetryCount", currentRebaseRetryCount + "");
                        }
                    });
                    MessageMonitor.submitRTError(msgRTExceptionInfo);
                    //Exception在debug状态爆出去
                    // In debug builds the exception is rethrown, so it propagates through any
                    // enclosing recursive calls.
                    if (Env.isDebug()) {
                        throw e;
                    } else {
                        // In release builds the failure stops at this page: the retry chain above
                        // has already run, and the return keeps enclosing pages from seeing the
                        // error.
                        MessageLog.e(TAG, e);
                        RTErrorUtil.submitRTErr(MsgErrorCode.MSG_ERR_REBASE_CONVERSION, ext, request, e, null, currentRebaseRetryCount, type);
                        return;
                    }
                }

            } else {
                // A 200 result with no response data counts as a failure and goes through the same
                // report-and-retry path.
                MsgMonitor.commitFail("DataSDK", "conversation_rebase", request.getAPI_NAME(), String.valueOf(ext.get("resultCode")), ext.toString());

                RTErrorUtil.submitRTErr(MsgErrorCode.MSG_ERR_REBASE_CONVERSION, ext, request, null, null, currentRebaseRetryCount, type);
                if (!rebaseRetry(request, callback, isInitSync)) {
                    postFailedEvent(callback);
                }
                return;
            }

        } else {

            // Reached for an empty map when no response arrived, or for a resultCode of 2000 when
            // the API call did not succeed.
            MessageLog.e(TAG, "=>INIT_NODE on error()" + ext.get("resultCode") + ", " + ext);
            //统计
            MsgRTExceptionInfo msgRTExceptionInfo = new MsgRTExceptionInfo();
            msgRTExceptionInfo.setTraceId("rebase will retry" + TAG);
            msgRTExceptionInfo.setmErrCode(MsgErrorCode.MSG_ERR_REBASE_CONVERSION);
            msgRTExceptionInfo.setmExtParams(new HashMap<String, String>() {
                {
                    put("ext", JSON.toJSONString(ext));
                    put("currentRebaseRetryCount", currentRebaseRetryCount + "");
                }
            });
            MessageMonitor.submitRTError(msgRTExceptionInfo);
            MsgMonitor.commitFail("DataSDK", "conversation_rebase", request.getAPI_NAME(), String.valueOf(ext.get("resultCode")), String.valueOf(ext));

            if (!rebaseRetry(request, callback, isInitSync)) {
                postFailedEvent(callback);
            }
            return;
        }

    }

    // 成功失败event事件
    private void postSuccessEvent(InitLifeCallback callback) {
        if (callback == null) {
            return;
        }

        initLifeCallback(callback, "INIT_SUCCESS", null);
    }

    /**
     * The status change to failed and the error report happen only for a non-null callback; with a
     * null callback nothing is recorded.
     */
    private void postFailedEvent(InitLifeCallback callback) {
        if (callback == null) {
            return;
        }
        // 重试用尽后，置状态为失败
        setInitStatus(2, false);
        initLifeCallback(callback, "INIT_FAILED", null);
        //统计
        MsgRTExceptionInfo msgRTExceptionInfo = new MsgRTExceptionInfo();
        msgRTExceptionInfo.setTraceId("rebase failed" + TAG);
        msgRTExceptionInfo.setmErrCode(MsgErrorCode.MSG_ERR_REBASE_FAILED_CONVERSION);
        msgRTExceptionInfo.setmExtParams(new HashMap<String, String>() {
            {
                put("currentRebaseRetryCount", currentRebaseRetryCount + "");
            }
        });
        MessageMonitor.submitRTError(msgRTExceptionInfo);
    }

    @Override
    protected String getSpKey() {
        return "message_data_init" + identifier + type + "conversation";
    }

    /**
     * The work is handed to ThreadPoolManager.doAsyncRun. Each page adds to
     * serverRebaseConversations, and only the call with currentIsComplete true starts the
     * comparison.
     */
    private void diliverToFixDeleteLocal(final List<Conversation> pageSessions, final boolean currentIsComplete) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                //收集服务器分页数据
                serverRebaseConversations.addAll(pageSessions);


                if (currentIsComplete) { //是最后一页 需要对比
                    MessageLog.d(TAG, ">>>>>>>>>>>>currentIsComplete true>>>>>>>进入fix流程");
                    final ConversationService conversationService = GlobalContainer.getInstance().get(DataSDKService.class,
                            identifier, type).getConversationService();
                    final ConversationExtService conversationExtService = GlobalContainer.getInstance().get(DataSDKExtService.class,
                            identifier, type).getConversationExtService();
                    // Selects local conversations whose Status equals 1; the results are gathered
                    // into localDeletedConversations.
                    PropertyCondition propertyCondition = new PropertyCondition(ConversationPODao.Properties.Status, OperatorEnum.EQUAL, 1);
                    // If either service is unavailable, the fix is skipped without any report.
                    if (conversationService != null && conversationExtService != null) {
                        MessageLog.d(TAG, ">>>>>>>>>>>>currentIsComplete >>>>>>>进入查询本地删除会话流程");
                        // The steps chain through onComplete callbacks: the status query, then all
                        // local conversations, then the diff, then the remote fetch, so each step
                        // sees the data collected by the previous one.
                        conversationExtService.listConversationByCondition(propertyCondition, new DataCallback<List<Conversation>>() {
                            @Override
                            public void onData(List<Conversation> conversations) {
                                if (conversations != null) {
                                    MessageLog.d(TAG, ">>>>>>>>>>>>currentIsComplete >>>>>>>进入查询本地删除会话流程 local" + conversations.size());

                                    if (!conversations.isEmpty()) {
                                        localDeletedConversations.addAll(conversations);
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object extra) {

                            }

                            @Override
                            public void onComplete() {
                                if (currentIsComplete) { //是最后一页 需要对比
                                    MessageLog.d(TAG, ">>>>>>>>>>>>currentIsComplete >>>>>>>进入查询本地删除会话流程 onComplete");
                                    MessageLog.d(TAG, ">>>>>>>>>>>>currentIsComplete >>>>>>>进入查询本地所有会话流程 >>>>>>");
                                    conversationService.listAllConversation(FetchStrategy.FORCE_LOCAL, null, null, new DataCallback<Result<List<Conversation>>>() {
                                        @Override
                                        public void onData(Result<List<Conversation>> listResult) {
                                            if (listResult != null && listResult.getData() != null) {
                                                List<Conversation> conversationList = listResult.getData();
                                                MessageLog.d(TAG, ">>>>>>>>>>>>currentIsComplete >>>>>>>进入查询本地所有会话流程 all>>>>>>" + conversationList.size());
                                                if (!conversationList.isEmpty()) {
                                                    localAllConversations.addAll(conversationList);
                                                }
                                            }

                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMsg, Object extra) {

                                        }

                                        @Override
                                        public void onComplete() {
                                            MessageLog.d(TAG, ">>>>>>>>>>>>currentIsComplete >>>>>>>进入查询本地所有会话流程 onComplete 开始做diff>>>>>>");

                                            // Works on a copy so localAllConversations stays
                                            // intact. The diff is every local conversation the
                                            // rebase did not return; for example, local {A,B,C}
                                            // and server {A} give diff {B,C}.
                                            HashSet<Conversation> localAllConvCopy = new HashSet<>(localAllConversations);
                                            localAllConvCopy.removeAll(serverRebaseConversations);
                                            diffConversations = localAllConvCopy;

                                            // merge = deleted plus (diff minus deleted), which is
                                            // the union of the deleted set and the diff set.
                                            HashSet<Conversation> diffConvsForNotMergeDeletedConv = new HashSet<>(diffConversations);
                                            // With deleted {C,D} and diff {B,C}, the merge is
                                            // {B,C,D}.
                                            mergeDiffAndDeletedConversations = new HashSet<>(localDeletedConversations);
                                            diffConvsForNotMergeDeletedConv.removeAll(localDeletedConversations);
                                            mergeDiffAndDeletedConversations.addAll(diffConvsForNotMergeDeletedConv);

                                            HashSet<ConversationIdentifier> conversationIdentifiersForMerged = getConversationIdentfiersFromConversations(mergeDiffAndDeletedConversations);
                                            if (Env.isDebug()) {
                                                MessageLog.d(TAG, ">>>>>>>>>>>>currentIsComplete >>>>>>>进入diff流程 conversationIdentifiersForMerged 开始做diff>>>>>> conversationIdentifiersForMerged==\n" + JSON.toJSONString(conversationIdentifiersForMerged));
                                            }
                                            // A null result means the merged set was empty, and no
                                            // remote fetch is made.
                                            if (conversationIdentifiersForMerged != null) {
                                                final List<ConversationIdentifier> mergedConversationIdentifierList = new ArrayList<>(conversationIdentifiersForMerged.size());// 需要同步状态的会话列表
                                                mergedConversationIdentifierList.addAll(conversationIdentifiersForMerged);
                                                // Fetches the current server copies of the merged
                                                // conversations, bypassing local data.
                                                conversationService.listConversationByTargets(mergedConversationIdentifierList, FetchStrategy.FORCE_REMOTE, null, null, new DataCallback<Result<List<Conversation>>>() {
                                                    @Override
                                                    public void onData(Result<List<Conversation>> listResult) {
                                                        if (listResult != null) {
                                                            if (listResult.getData() != null) {
                                                                List<Conversation> mergeRemoteConversations = listResult.getData();
                                                                if (!mergeRemoteConversations.isEmpty()) {
                                                                    for (final Conversation remoteConv : mergeRemoteConversations) {
                                                                        // Compares the last message time of the remote copy
                                                                        // with the local copy found through the identifier
                                                                        // map.
                                                                        long remoteLastMsgTime = remoteConv.getConvContent().getMsgSummary().getMessageTime();
                                                                        Conversation mergedConversationInMap = mergedConversatiaonMapWithId.get(remoteConv.getConversationIdentifier());
                                                                        long mergedLastMsgTime = mergedConversationInMap.getConvContent().getMsgSummary().getMessageTime();
                                                                        // The comparison is strict: a remote time of 2000
                                                                        // against a local time of 1500 triggers an update,
                                                                        // while equal times leave the conversation alone.
                                                                        if (remoteLastMsgTime > mergedLastMsgTime) { //远端较新时以远端为准
                                                                            if (Env.isDebug()) {
                                                                                MessageLog.d(TAG, ">>>>>>>>>>>>currentIsComplete >>>>>>>进入diff流程 以远端为准>>>>>>" + JSON.toJSONString(mergedConversationInMap));
                                                                            }
                                                                            // An empty property map is passed for the
                                                                            // identifier, and the update's callbacks only log.
                                                                            conversationService.updateConversation(new HashMap<ConversationIdentifier, Map<String, Object>>() {{
                                                                                put(remoteConv.getConversationIdentifier(), new HashMap<>());
                                                                            }}, new DataCallback<Map<ConversationIdentifier, Conversation>>() {
                                                                                @Override
                                                                                public void onData(Map<ConversationIdentifier, Conversation> conversationIdentifierConversationMap) {
                                                                                    MessageLog.d(TAG, ">>>>>>>>>>>>>remoteLastMsgTime >= mergedLastMsgTime updateConversation");
                                                                                }

                                                                                @Override
                                                                                public void onError(String errorCode, String errorMsg, Object extra) {
                                                                                    MessageLog.e(TAG, ">>>>>>>>>>>>>errorCode remoteLastMsgTime >= mergedLastMsgTime updateConversation"+errorCode+errorMsg);
                                                                                }

                                                                                @Override
                                                                                public void onComplete() {
                                                                                    MessageLog.d(TAG, ">>>>>>>>>>>>>onComplete remoteLastMsgTime >= mergedLastMsgTime updateConversation");
                                                                                }
                                                                            });
                                                                        }
                                                                    }
                                                                } else {
                                                                    MessageLog.e(TAG, ">>>>>>>>>mergeRemoteConversations is empty");
                                                                }
                                                            }
                                                        }

                                                    }

                                                    @Override
                                                    public void onError(String errorCode, String errorMsg, Object extra) {
                                                        // A failed remote fetch is reported with its error
                                                        // code and message; no retry is made.
                                                        MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_REBASE_DIFF_BIZTYPE_FIX, null, new HashMap<String, String>() {
                                                            {
                                                                put("errorCode", errorCode);
                                                                put("errorMsg", errorMsg);
                                                            }
                                                        }, type);

                                                    }

                                                    @Override
                                                    public void onComplete() {

                                                    }
                                                });
                                            }

                                        }
                                    });
                                }
                            }
                        });
                    }

                }
            }

        });
    }

    /**
     * Returns null rather than an empty set for null or empty input. Conversations that share an
     * identifier collapse to one entry, and the map keeps whichever of them was iterated last.
     */
    private HashSet<ConversationIdentifier> getConversationIdentfiersFromConversations(HashSet<Conversation> set) {
        if (set != null && !set.isEmpty()) {
            HashSet<ConversationIdentifier> identifiers = new HashSet<>();
            for (Conversation conversation : set) {
                ConversationIdentifier conversationIdentifier = conversation.getConversationIdentifier();
                mergedConversatiaonMapWithId.put(conversationIdentifier, conversation);
                identifiers.add(conversationIdentifier);
            }
            return identifiers;
        }

        MessageLog.e(TAG, ">>>>>>>>>>getConversationIdentfiersFromConversations is empry");
        return null;
    }

    /**
     * userId and bizType receive identifier and type from the caller and select the
     * IConversationReceived instance from GlobalContainer. The callbacks only log, so the outcome
     * of delivery does not affect paging.
     */
    private void diliverToDataSource(List<Conversation> pageSessions, String userId, String bizType) {
        if (pageSessions != null && !pageSessions.isEmpty()) {
            GlobalContainer.getInstance().get(IConversationReceived.class, userId, bizType).onPullReceive(pageSessions, null, new DataCallback<Boolean>() {
                @Override
                public void onData(Boolean aBoolean) {
                    if (!aBoolean) {
                        return;
                    }
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "IConversationReceived succ to onData DB!!!");
                    }
                }

                @Override
                public void onComplete() {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "IConversationReceived succ to onComplete DB!!!");
                    }
                }

                @Override
                public void onError(String s, String s1, Object o) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "IConversationReceived succ to onComplete DB errorCode!!!+" + s + s1 + o);
                    }
                }
            });
        } else {
            MessageLog.e(TAG, "diliverToDataSource pageSessions null");
        }


    }

    /**
     * Returns false once the budget is spent, and the caller then posts failure. Otherwise it
     * sleeps, counts the retry, re-runs the whole page synchronously and returns true whatever
     * that attempt's outcome, because the nested call handles its own failures. With the default
     * of 3, failures at counts 0, 1 and 2 retry and the fourth failure ends the run, for four
     * requests in all.
     */
    private boolean rebaseRetry(ISyncRebaseRequest request, InitLifeCallback callback, boolean isInitSync) {
        if (isShouldLoadConfig) {
            initConfig();
        }
        if (currentRebaseRetryCount >= maxRebaseRetryCount) {
            return false;
        }
        try {
            // Sleeps on the same thread that runs the paging. An interrupt only cuts the wait
            // short, and the retry still proceeds.
            Thread.sleep(rebaseRetryInterval);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //统计
        currentRebaseRetryCount++;
        // delAndRebase is always passed as false on retry, so pages fetched after a retry skip the
        // delete fix, and completion does not mark the force-rebase status.
        syncUntilComplete(request, callback, isInitSync, false);
        return true;
    }

    /**
     * Issues the request as a blocking POST tagged with the user id. The request must also
     * implement IMTOPDataObject, since it is cast for the build call.
     */
    public Map<String, Object> syncRequest(ISyncRebaseRequest request) {

        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), (IMTOPDataObject) request, Env.getTTID());
        remoteBusiness.setUserInfo(userId);
        remoteBusiness.reqMethod(MethodEnum.POST);
        MtopResponse response = remoteBusiness.syncRequest();
        Map<String, Object> ext = new HashMap<>();
        //网络请求是否成功以ext中“resultCode"的值判断 200：网络请求成功 200以外的status code 都认为是请求失败需要rebase重试
        if (response != null) {
            // Only API success maps to 200; every other outcome maps to 2000. The raw retCode and
            // responseCode are kept in the map that the caller passes to its error reports.
            ext.put("resultCode", response.isApiSuccess() ? 200 : 2000);
            ext.put("retCode", response.getRetCode());
            ext.put("responseCode", response.getResponseCode());
            if (response.getDataJsonObject() != null) {
                ext.put("responseData", response.getDataJsonObject().toString());
            }
        }
        return ext;
    }

    @Override
    protected void initLifeCallback(InitLifeCallback callback, String event, Map<String, Object> params) {
        // Forwards every event with IConversationInitAdapter.class as the source. The callback
        // must be non-null, and the callers in this class check that first.
        callback.callback(IConversationInitAdapter.class, event, params);
    }

    /**
     * Called once per initDataImpl. The returned request is then changed and reused across all
     * pages and retries of that run.
     */
    public abstract ISyncRebaseRequest getAndSetSyncRebaseRequest();

}
