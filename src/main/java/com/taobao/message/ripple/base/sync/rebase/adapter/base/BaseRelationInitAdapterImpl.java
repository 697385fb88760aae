/*
 * Brings a relation list up to date by paging through a server rebase request, handing each page
 * to the registered IRelationReceived, then starting MessageSyncFacade sync and recording success.
 * init and rebase both enter initData. initData checks a status kept in memory per identifier and
 * in SharedPreferences (SUCCESS, INITING or FAILED), then runs syncRebase under rebaseLock.
 * syncUntilComplete calls itself for each further page. After a failure it goes through
 * rebaseRetry, which sleeps and repeats the same request up to a configured count. Results reach
 * the caller only as InitLifeCallback events such as BEGIN_INIT, FIRST_PAGE_INIT_SUCCESS,
 * INIT_SUCCESS and INIT_FAILED.
 */
package com.taobao.message.ripple.base.sync.rebase.adapter.base;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.InitSyncLocalSyncIdData;
import com.taobao.message.datasdk.kit.provider.init.adapter.IRelationInitAdapter;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.model.Result;
import com.taobao.message.relation.adapter.IRelationReceived;
import com.taobao.message.ripple.base.procotol.body.v2.SyncRebaseBodyV2;
import com.taobao.message.ripple.base.procotol.convert.v2.RelationAdapterConverter;
import com.taobao.message.ripple.base.sync.rebase.network.SyncInitSetModel;
import com.taobao.message.ripple.base.sync.rebase.network.v2.ABSSyncRebaseRequest;
import com.taobao.message.ripple.base.sync.rebase.network.v2.ResponseSyncRebaseDataListV2;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The retry count and the namespace and data type learned from a first page are held on the
 * instance, so every run of this adapter shares them.
 */
public abstract class BaseRelationInitAdapterImpl implements IRelationInitAdapter {

    protected String identifier;
    protected String type;
    protected String userId;
    protected String userType;
    /**
     * When true, a stored SUCCESS that isExpired finds too old sends initData into a new run
     * instead of answering at once.
     */
    protected boolean triggerSyncWhenSuccess;

    /**
     * Taken from the first page's response and used after the last page to start sync and to fill
     * the stored SyncInitSetModel.
     */
    private int syncNamespace;
    private String mSyncDataType;

    /**
     * Status codes kept in initStatus and under getSpKey(). FAILED (2) is what is read when
     * nothing is stored yet, so a fresh install starts a rebase.
     */
    private final int INITING = 0x01;
    private final int INIT_FAILED = 0x02;
    private final int INIT_SUCCESS = 0x03;

    /**
     * In-memory copy of the status keyed by identifier, filled lazily by getInitStatus. INITING is
     * only ever put here and never written to storage, so a restarted process does not see a run
     * as still in progress.
     */
    private Map<String, Integer> initStatus = new HashMap<>();

    private boolean taoRebaseSucc = false;
    private boolean singleRebaseSycc = false;

    /**
     * Nothing in this class sets it back to zero, so it counts retries across every page and every
     * run.
     */
    private int currentRebaseRetryCount = 0;
    /**
     * Both are loaded once by initConfig from the mpm_data_switch config, falling back to 3
     * retries and 1000 ms.
     */
    private int maxRebaseRetryCount;
    private static final int DEFAULT_RETRY_COUNT = 3;
    private long rebaseRetryInterval;
    private static final long DEFAULT_RETRY_INTERVAL = 1000L;
    private boolean isShouldLoadConfig = true;
    /**
     * Held for a whole run, including blocking network calls and retry sleeps, so only one run at
     * a time proceeds on an instance.
     */
    private final Object rebaseLock = new Object();

    private String TAG = "RelationRebase";

    public BaseRelationInitAdapterImpl(String identifier, String type, String userId, String userType, boolean triggerSyncWhenSuccess) {
        // For identifier u1 and type im, TAG becomes RelationRebase_u1_im, so logs from several
        // adapters can be told apart.
        TAG += "_" + identifier + "_" + type;
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
        this.userType = userType;
        this.triggerSyncWhenSuccess = triggerSyncWhenSuccess;
    }

    @Override
    public boolean rebase(InitLifeCallback callback) {
        // Storing FAILED first makes initData skip its SUCCESS and INITING early returns and go
        // into a full rebase. A rebase asked for while another one runs waits for it, then runs.
        setInitStatus(INIT_FAILED, true);
        return initData(callback);
    }

    /**
     * Leaves the status as it is: a stored SUCCESS ends early unless it has expired, and a run
     * already in progress makes this call answer INITING.
     */
    @Override
    public boolean init(InitLifeCallback callback) {
        return initData(callback);
    }

    /**
     * After the first call isShouldLoadConfig is false, so later config changes are not picked up
     * by this instance.
     */
    private void initConfig() {
        if (isShouldLoadConfig) {
            maxRebaseRetryCount = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "conversation_rebase_retry_count", DEFAULT_RETRY_COUNT);
            rebaseRetryInterval = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "conversation_rebase_retry_interval", DEFAULT_RETRY_INTERVAL);
            isShouldLoadConfig = false;
        }
    }

    /**
     * Reads the SyncInitSetModel saved by setInitData and returns true when now minus
     * successTimeStamp exceeds relation_rebase_cache_time (default 604,800,000 ms, seven days). A
     * cache time of 0 or less, the downgrade switch, or no stored model all give false. Example: a
     * success saved at t and checked at t plus eight days gives 691,200,000 > 604,800,000, so the
     * answer is true.
     */
    public boolean isExpired() {
        SyncInitSetModel setModle = getInitData(identifier);

        if (null != setModle) {
            long curTimeStamp = TimeStamp.getCurrentTimeStamp();
            long cacheRelationTime = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "relation_rebase_cache_time", 7 * 24 * 60 * 60 * 1000);
            boolean relationRebaseInvalidDowngrade = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch","relation_rebase_when_cache_invalid_downgrade",false);
            if (relationRebaseInvalidDowngrade) {
                MessageLog.e("RippleSDK.","relationRebaseWhenCacheInvalidDowngrade");
            }

            if (cacheRelationTime > 0 && curTimeStamp - setModle.successTimeStamp > cacheRelationTime && !relationRebaseInvalidDowngrade) {
                MessageLog.e(TAG, "init status == success 但是时间超过七天,即将重新rebase并且重置状态!!!");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true on every path; the outcome reaches the caller only through callback events. The
     * status is read twice: once without a lock for the quick SUCCESS and INITING answers, then
     * again inside synchronized(this), so two callers cannot both switch to INITING and start a
     * run.
     */
    private boolean initData(InitLifeCallback callback) {

        // True means a forced rebase for this key has already finished its last page.
        boolean hasForceRebaseInitStatus = getHasForceRebaseInitStatus();

        // if is imbaRelation and need forceRebase and has not forceRebase, then set initstatus to INIT_FAILED
        if ("ImbaRelation".equals(getModuleName()) && needForceRebase() && !hasForceRebaseInitStatus){
            setInitStatus(INIT_FAILED, true);
            MessageLog.e(TAG, ">>>>>>>>>>>>>>> ImbaRelation forceRebase>>>>>>>>>");
        }

        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "begin init identifier = " + identifier);
        }
        // Sent before any check, so every call produces BEGIN_INIT, even one for the not-logged-in
        // identity.
        callback.callback(IRelationInitAdapter.class, "BEGIN_INIT", null);
        // The placeholder identity used before login is never synced. The caller gets INIT_FAILED,
        // and this branch changes no status.
        if (TextUtils.equals(identifier, "default_identity_no_login")) {
            MessageLog.e(TAG, "current identifier = default_identity_no_login  return ");
            callback.callback(IRelationInitAdapter.class, "INIT_FAILED", null);
            return true;
        }

        Integer status = getInitStatus();

        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "init status = "+status);
        }

        if (status == INIT_SUCCESS) {

            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "init status == success");
            }
            // An expired success is set to FAILED and init is called again, which runs a full
            // rebase on this thread before returning. That nested run sends its own INIT_SUCCESS
            // or INIT_FAILED first, and INIT_SUCCESS below is sent for this call either way.
            if (triggerSyncWhenSuccess && isExpired()) {
                setInitStatus(INIT_FAILED, true);
                init(callback);
            }
            callback.callback(IRelationInitAdapter.class, "INIT_SUCCESS", null);
            return true;
        }
        // Another run for this identifier is in progress. This caller gets only INITING and learns
        // that run's result only through its own callback, if any.
        if (status == INITING) {
            MessageLog.w(TAG, "init status == initing");
            callback.callback(IRelationInitAdapter.class, "INITING", null);
            return true;
        }

        synchronized (this) {
            if (getInitStatus() == INITING) {
                MessageLog.w(TAG, "init status == initing");
                callback.callback(IRelationInitAdapter.class, "INITING", null);
                return true;
            }
            // Kept in memory only, not written to storage.
            setInitStatus(INITING, false);
        }

        // The third argument is true only when the force-rebase flag was never stored. Only
        // the run that completes with that argument true writes the flag, so the forced rebase
        // happens once per key. Rebases run one at a time.
        synchronized (rebaseLock) {
            syncRebase(callback, true, !hasForceRebaseInitStatus);
        }
        return true;
    }

    /**
     * Returns false once maxRebaseRetryCount retries have been made, letting the caller report
     * failure. Otherwise it blocks the thread, counts the retry and sends the same request again;
     * the request's index was moved forward page by page, so the retry resumes at the failed page.
     * Example with the defaults and no earlier retries: the fourth failure in a row reports
     * INIT_FAILED after 3 × 1000 ms of sleeping.
     */
    private boolean rebaseRetry(ABSSyncRebaseRequest request, InitLifeCallback callback, boolean isFirstPage) {

        if (isShouldLoadConfig) {
            initConfig();
        }
        if (currentRebaseRetryCount >= maxRebaseRetryCount) {
            return false;
        }
        MessageLog.e(TAG, "rebaseRetry start++++ currentRebaseRetryCount==" + currentRebaseRetryCount);
        try {
            // An interrupt only cuts the wait short; the retry still goes ahead.
            Thread.sleep(rebaseRetryInterval);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        currentRebaseRetryCount++;
        // forceRebase is passed as false, so a run that succeeds only after a retry does not store
        // the force-rebase flag.
        syncUntilComplete(request, callback, isFirstPage, false);
        return true;
    }


    private void syncRebase(InitLifeCallback callback, boolean isFirstPage, boolean forceRebase) {
        // The result must not be null, because equalsIgnoreCase is called on it. The request comes
        // from getAndSetSyncRebaseRequest(false), and paging then changes its index in place.
        String syncDataType = setAndGetSyncDataType();
        if (!syncDataType.equalsIgnoreCase("imba_relation")) {
            syncUntilComplete(getAndSetSyncRebaseRequest(false), callback, isFirstPage, forceRebase);
        } else {
            syncUntilComplete(getAndSetSyncRebaseRequest(false), callback, isFirstPage, forceRebase);
        }
    }

    /**
     * Only forwards the event; the caller has already persisted SUCCESS before this is sent.
     */
    private void postSuccessEvent(String syncDataType, InitLifeCallback callback) {
        if (callback == null) {
            return;
        }
        callback.callback(IRelationInitAdapter.class, "INIT_SUCCESS", null);

    }

    /**
     * FAILED is kept in memory only, so a new process reads the value stored before the run. A
     * null callback skips the status change as well as the event.
     */
    private void postFailedEvent(InitLifeCallback callback) {
        if (callback == null) {
            return;
        }
        setInitStatus(INIT_FAILED, false);
        callback.callback(IRelationInitAdapter.class, "INIT_FAILED", null);
    }

    /**
     * Synchronized on this, the same monitor as the check-and-set in initData. On first use it
     * loads the stored value, defaulting to FAILED, and caches it so later reads see in-memory
     * values such as INITING.
     */
    private synchronized Integer getInitStatus() {
        Integer status = initStatus.get(identifier);

        if (status == null) {
            status = SharedPreferencesUtil.getIntSharedPreference(getSpKey(), INIT_FAILED);
            initStatus.put(identifier, status);
        }
        return status;

    }

    private synchronized boolean getHasForceRebaseInitStatus() {
        return SharedPreferencesUtil.getBooleanSharedPreference(getNeedForceRebaseSpKey(), false);
    }

    /**
     * Always updates memory but writes to storage only when asked, which keeps INITING and the
     * FAILED set after a failed run out of storage.
     */
    private synchronized void setInitStatus(int status, boolean shoudSaveToLocal) {
        initStatus.put(identifier, status);
        if (shoudSaveToLocal) {
            SharedPreferencesUtil.addIntSharedPreference(getSpKey(), status);
        }
    }

    /**
     * There is no in-memory copy, so getHasForceRebaseInitStatus always reads storage, and nothing
     * is kept when shoudSaveToLocal is false.
     */
    private synchronized void setNeedForceRebaseInitStatus(boolean needForceRebase, boolean shoudSaveToLocal) {

        if (shoudSaveToLocal) {
            SharedPreferencesUtil.addBooleanSharedPreference(getNeedForceRebaseSpKey(), needForceRebase);
        }
    }


    /**
     * Stores a JSON object with a single entry, identify mapped to the model serialized as a JSON
     * string, replacing whatever the key held before.
     */
    private synchronized void setInitData(@NonNull String identify, SyncInitSetModel setModel, boolean shouldSaveToLocal) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(identify,JSON.toJSONString(setModel));
            if (shouldSaveToLocal) SharedPreferencesUtil.addStringSharedPreference(getInitDataSpKey(), jsonObject.toJSONString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Reverses setInitData in two parses: the stored object is read as a map, then the string
     * under identify is parsed into SyncInitSetModel. A missing or empty stored string gives null,
     * as does malformed JSON caught as JSONException.
     */
    private synchronized SyncInitSetModel getInitData(@NonNull String identify) {
        try {
            String setModelJsonString = SharedPreferencesUtil.getStringSharedPreference(getInitDataSpKey());
            if (setModelJsonString == null || setModelJsonString.equals("")) {
                return null;
            }
            Map<String,Object> mapModel = JSON.parseObject(setModelJsonString,HashMap.class);
            String identifyGetValue = mapModel.get(identify).toString();
            SyncInitSetModel setModel = JSON.parseObject(identifyGetValue,SyncInitSetModel.class);
            return setModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * All three keys join identifier and type with no separator: identifier u1 and type 2 give
     * message_data_init_u12relation.
     */
    private String getSpKey() {
        return "message_data_init_" + identifier + type + "relation";
    }

    private String getNeedForceRebaseSpKey() {
        return "message_data_init_force_rebase" + identifier + type + "relation";
    }

    private String getInitDataSpKey() {
        return "message_data_init_data_" + identifier + type + "relation";
    }

    /**
     * Hands one page to the IRelationReceived found by identifier and type. Its result callbacks
     * only log, so a storage error neither stops paging nor changes the status. A null or empty
     * page is only logged.
     */
    private void diliverToDataSource(List<Relation> pageRelations, String identifier, String type) {

        if (pageRelations != null && !pageRelations.isEmpty()) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "diliverToDataSource pageRelations \n" + JSON.toJSONString(pageRelations));
            }
            GlobalContainer.getInstance().get(IRelationReceived.class, identifier, type).onRebaseRelationList(pageRelations, new DataCallback<Result<Boolean>>() {
                @Override
                public void onData(Result<Boolean> data) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, data.getData());
                    }
                }

                @Override
                public void onComplete() {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "onComplete");
                    }
                }

                @Override
                public void onError(String errorCode, String msg, Object data) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, errorCode + msg + data);
                    }
                }
            });
        } else {
            MessageLog.e(TAG, "diliverToDataSource pageRelations null");
        }

    }

    /**
     * 真同步数据 所有数据
     *
     * @param syncDataRequest
     */
    private void syncUntilComplete(ABSSyncRebaseRequest syncDataRequest, InitLifeCallback callback, final boolean isFirstPage, boolean forceRebase) {
        // Fetches one page and calls itself for the next with the same request object, so a run of
        // n pages nests n calls deep. Any failure on a page, either a bad response or an exception
        // while handling it, goes to rebaseRetry for that page, and once retries run out to
        // postFailedEvent.
        List<Relation> pageRelations = new ArrayList<>();
        Map<String, Object> mtopResults = syncRequest(syncDataRequest);
        // A response counts only if syncRequest filled the map, marked it 200 and included
        // non-empty data; a null response gives an empty map and lands in the failure branch.
        if (!mtopResults.isEmpty() && 200 == (Integer) mtopResults.get("resultCode") && !android.text.TextUtils.isEmpty((String) mtopResults.get("responseData"))) {
            String dataJson = (String) mtopResults.get("responseData");

            MessageLog.e(TAG, "dataJson==\n" + dataJson);
            try {
                ResponseSyncRebaseDataListV2 syncDataResponse = JSON.parseObject(dataJson, ResponseSyncRebaseDataListV2.class);
                if (syncDataResponse != null && syncDataResponse.body != null) {
                    List<SyncRebaseBodyV2.EventWithData> dataProtocols = syncDataResponse.body.iDataType.bizData;

                    // Items are converted only for the imba_relation, tao_friend and temp_relation
                    // data types; for any other type the delivery step gets an empty list and just
                    // logs it.
                    if (dataProtocols != null && (syncDataResponse.body.iDataType.syncDataType.equals("imba_relation") || syncDataResponse.body.iDataType.syncDataType.equals("tao_friend") || syncDataResponse.body.iDataType.syncDataType.equals("temp_relation"))) {
                        for (SyncRebaseBodyV2.EventWithData dataProtocol : dataProtocols) {
                            pageRelations.add(RelationAdapterConverter.convert(dataProtocol.value));
                        }
                    }
                    if ((dataProtocols == null) || (dataProtocols.isEmpty())) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "dataProtocols==" + dataProtocols);
                        }
                    }

                    //下发
                    diliverToDataSource(pageRelations, identifier, type);

                    // The first page sets up sync state: its namespace, syncId and data type are
                    // registered with MessageSyncFacade unless the cross-platform SDK is in use,
                    // and are sent as FIRST_PAGE_INIT_SUCCESS before later pages are fetched.
                    if (isFirstPage) {
                        // Throws only when header and iDataType are both missing; the exception is
                        // caught below and leads into retry.
                        if (syncDataResponse.header == null && syncDataResponse.body.iDataType == null) {
                            throw new RuntimeException("ERROR syncDataResponse ERROR pls check syncDataResponse.header and syncDataResponse.body.iDataType ++ syncDataResponse is\n" + JSON.toJSONString(syncDataResponse));
                        }
                        syncNamespace = syncDataResponse.header.namespace;
                        long syncId = syncDataResponse.body.iDataType.syncId;
                        mSyncDataType = syncDataResponse.body.iDataType.syncDataType;
                        // userType must parse as an int; otherwise the NumberFormatException is
                        // caught below and treated like a failed page.
                        int accountType = Integer.valueOf(userType);
                        if (!MessageSyncFacade.getInstance().useCrossPlatformSDK()) {
                            MessageSyncFacade.getInstance().initLocalSyncId(identifier,getModuleName(), syncNamespace, mSyncDataType, syncId, 1);
                        }

                        // 通过initCallback把 InitSyncLocalSyncIdData 返回
                        if (callback != null) {
                            InitSyncLocalSyncIdData initSyncLocalSyncIdData = new InitSyncLocalSyncIdData(syncNamespace, mSyncDataType, syncId);
                            Map<String, Object> extraData = new HashMap<>();
                            extraData.put("localSyncIdData", initSyncLocalSyncIdData);
                            callback.callback(IRelationInitAdapter.class, "FIRST_PAGE_INIT_SUCCESS", extraData);
                        }

                    }

                    // 走到这里为止 表示本请求已经完成了一次请求 ,有几页 就走了几次 网络请求 也就是几次SyncRebaseRequest的请求

                    long nextBegin = syncDataResponse.body.iDataType.index;

                    // The request's index moves to the index returned with this page before
                    // recursing; because the request object is shared, a later retry starts from
                    // the newest index.
                    if (syncDataResponse.body.iDataType.hasMore) {
                        String lastBeginString = syncDataRequest.getIndex();
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "before set nextBegin check last begin " + lastBeginString);
                        }
                        syncDataRequest.setIndex(nextBegin);
                        String currentBeginString = syncDataRequest.getIndex();
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "after set nextBegin check current begin " + currentBeginString);
                        }
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "relation hasMore is true ,即将开始下一页请求,请求参数为: \n" + syncDataRequest.toRequestMap());
                        }
                        syncUntilComplete(syncDataRequest, callback, false, forceRebase);
                    } else {
                        //开始同步
                        MessageSyncFacade.getInstance().sync(identifier, syncNamespace);
                        // On the last page, sync starts for the namespace from the first page.
                        // SUCCESS is persisted, and the force-rebase flag is stored only for runs
                        // started with forceRebase. INIT_SUCCESS is then sent, and the success
                        // time is saved for isExpired.
                        setInitStatus(INIT_SUCCESS, true);
                        if (forceRebase) {
                            setNeedForceRebaseInitStatus(true, true);
                        }
                        postSuccessEvent(mSyncDataType, callback);
                        SyncInitSetModel setModel = new SyncInitSetModel();
                        setModel.syncNamespace = syncNamespace;
                        setModel.accountId = userId;
                        setModel.accountType = Integer.valueOf(userType);
                        setModel.status = INIT_SUCCESS;
                        setModel.successTimeStamp = TimeStamp.getCurrentTimeStamp();
                        setInitData(identifier, setModel, true);
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "Relation初始化完全完成,请开始你的表演");
                        }
                    }
                    // Reported once per page; because of the nesting, the last page is reported
                    // first and the first page last.
                    MsgMonitor.commitSuccess("DataSDK", "relation_rebase", syncDataRequest.getAPI_NAME());
                } else {
                    throw new RuntimeException("syncDataReponse.body is null");
                }
            } catch (Exception e) {
                MessageLog.e(TAG, e);
                MsgMonitor.commitFail("DataSDK", "relation_rebase", syncDataRequest.getAPI_NAME(), String.valueOf(mtopResults.get("resultCode")), String.valueOf(Log.getStackTraceString(e)));
                // The page is retried with its own isFirstPage value, so a failed first page still
                // sets up sync state once it succeeds.
                boolean retry = rebaseRetry(syncDataRequest, callback, isFirstPage);
                if (!retry) {
                    postFailedEvent(callback);
                }
            }
        } else {
            MessageLog.e(TAG, identifier + "=>INIT_NODE on error()" + mtopResults.get("resultCode") + ", " + mtopResults);
            MsgMonitor.commitFail("DataSDK", "relation_rebase", syncDataRequest.getAPI_NAME(), String.valueOf(mtopResults.get("resultCode")), String.valueOf(mtopResults));
            boolean retry = rebaseRetry(syncDataRequest, callback, isFirstPage);
            if (!retry) {
                postFailedEvent(callback);
            }
        }

    }

    /**
     * 同步接口  真同步数据
     *
     * @param request
     * @return
     */
    public Map<String, Object> syncRequest(ABSSyncRebaseRequest request) {
        // Sends the request as a blocking POST for userId and flattens the MtopResponse into a
        // map. resultCode is 200 when the API reports success and 2000 otherwise. responseData
        // holds the data object as a JSON string only when one exists, and a null response yields
        // an empty map.
        RemoteBusiness cmRemoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        cmRemoteBusiness.setUserInfo(userId);
        cmRemoteBusiness.reqMethod(MethodEnum.POST);
        MtopResponse mtopResponse = cmRemoteBusiness.syncRequest();
        Map<String, Object> result = new HashMap<>();
        if (mtopResponse != null) {
            result.put("resultCode", mtopResponse.isApiSuccess() ? 200 : 2000);
            result.put("retCode", mtopResponse.getRetCode());
            result.put("responseCode", mtopResponse.getResponseCode());
            if (mtopResponse.getDataJsonObject() != null) {
                result.put("responseData", mtopResponse.getDataJsonObject().toString());
            }
        }
        return result;
    }

    /**
     * 设置并且返回 syncRebaseRequest
     *
     * @return SyncRebaseRequest
     */
    public abstract ABSSyncRebaseRequest getAndSetSyncRebaseRequest(boolean isRebase);

    /**
     * Called at the start of every run, before the request is built.
     */
    public abstract String setAndGetSyncDataType();

}
