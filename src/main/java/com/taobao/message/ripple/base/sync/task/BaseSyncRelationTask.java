/*
 * Applies a batch of server-pushed relation changes to local storage and then notifies the
 * relation receiver. Items are queued with addData and processed in order by execute. For each
 * item, execute parses the item's JSON values and copies features.updateBizType into bizType. It
 * builds a RelationIndex from whereClause, or from values when whereClause is absent. It then runs
 * the insert, update or delete through RelationConvertUtil and RelationDaoWap, and passes the
 * result to the IRelationReceived registered under mIdentifier and mType. An update with no stored
 * relation triggers an asynchronous makeup fetch through MarkUpReqBuilder, and the fetched
 * relations are delivered later as an add event.
 */
package com.taobao.message.ripple.base.sync.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.constant.RelationConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.realation.datasource.RelationConvertUtil;
import com.taobao.message.realation.datasource.RelationIndex;
import com.taobao.message.relation.adapter.IRelationReceived;
import com.taobao.message.relation.datastore.RelationDaoWap;
import com.taobao.message.ripple.base.procotol.body.v2.SyncBizModleV2;
import com.taobao.message.ripple.base.procotol.convert.v2.RelationAdapterIndexConverter;
import com.taobao.message.ripple.base.sync.rebase.network.v2.SyncOffsetPullRequest;
import com.taobao.message.ripple.base.util.MarkUpReqBuilder;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSyncRelationTask extends BaseTask {
    protected static final String TAG = "BaseSyncRelationTask";
    /**
     * Items queued by addData. This class never clears the list, so calling execute a second time
     * processes the same items again.
     */
    protected List<SyncBizModleV2> dataList;
    /**
     * Together with mType, this keys both the RelationDaoWap and the GlobalContainer lookup of the
     * IRelationReceived receiver.
     */
    protected String mIdentifier;
    protected String mType;
    /**
     * The self side of every makeup request; it becomes selfAccountId and selfAccountType in the
     * request.
     */
    private final Target mSelfTarget;

    protected BaseSyncRelationTask(String identifier, String type, Target selfTarget) {
        this.mIdentifier = identifier;
        this.mType = type;
        dataList = new ArrayList<>();
        mSelfTarget = selfTarget;
    }

    /**
     * Items must be added before execute runs, because execute walks the list only once.
     */
    public void addData(SyncBizModleV2 syncBizModleV2) {
        dataList.add(syncBizModleV2);
    }

    /**
     * Subclasses supply the offset pull request for a single sync item.
     */
    protected abstract SyncOffsetPullRequest getOffsetRequest(SyncBizModleV2 realationWrapper);

    /**
     * Changes the given map in place and returns the same reference. For example, values
     * {"bizType":"1","features":"{\"updateBizType\":\"2\"}"} leave with bizType "2". If features
     * is empty or has no updateBizType, the map is returned unchanged.
     */
    private HashMap<String, String> fixRelationSyncValuesBizType(HashMap<String, String> syncValues) {

        // fix relation bizType
        // syncValuesBiztype <-- values.features.updateBizType

        if (syncValues == null || syncValues.isEmpty()) {
            // 如果valuse 为空，直接返回
            return syncValues;
        }

        // features is itself a JSON string nested inside the values map, so it needs a second
        // parse.
        String features = syncValues.get("features");

        if (!TextUtils.isEmpty(features)) {
            // 不为空，解析features 把 updateBizType 复制到 bizType

            try {

                HashMap<String, String> featureMap = JSON.parseObject(features, new TypeReference<HashMap<String, String>>() {
                });

                String updateBizType = featureMap.get("updateBizType");

                if (!TextUtils.isEmpty(updateBizType)) {
                    // 把 updateBizType 复制到 bizType
                    syncValues.put("bizType", updateBizType);

                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, ">>>>>>>> fixRelationSyncValuesBizType \n" + JSON.toJSONString(syncValues));
                    }

                }

            } catch (Exception e) {
                // A malformed features string is logged and swallowed, and bizType stays as the
                // server sent it.
                MessageLog.e(TAG, MessageLog.getStackTrace(e));
            }
        }

        return syncValues;
    }

    @Override
    public void execute(TaskContext taskContext, Map<String, Object> arg) {

        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "BaseSyncRelationTask execute start");
        }

        if (dataList != null && dataList.size() > 0) {
            // A single Event is shared by all items. Its type and content are overwritten on each
            // iteration before it is handed to the receiver.
            Event syncEvent = new Event();
            // Used by the update lookup and by delete to reach locally stored relations.
            RelationDaoWap relationDaoWap = new RelationDaoWap(mIdentifier, mType);
            RelationIndex relationIndex;
            for (SyncBizModleV2 data : dataList) {
                List<Relation> relationWrapperList = new ArrayList<>();
                // If data.values is null or empty, syncValues may be null. Insert and update skip
                // such items, and so does the fallback index below when there is no whereClause.
                HashMap<String, String> syncValues = JSON.parseObject(data.values, new TypeReference<HashMap<String, String>>() {
                });

                // This runs before the index is built, so the fallback index below picks up the
                // corrected bizType.
                syncValues = fixRelationSyncValuesBizType(syncValues);

                if (null != data.whereClause) {
                    // When whereClause is present it takes precedence over the values for locating
                    // the relation.
                    relationIndex = RelationAdapterIndexConverter.convert(data.whereClause);
                } else {
                    // whereClause 为空，从 values 中取出索引字段
                    MessageLog.e(TAG, ">>>>>whereClause is Null --> 兼容逻辑");

                    if (syncValues == null) {
                        continue;
                    }

                    // The fallback maps the values keys targetAccountId and targetAccountType onto
                    // the index fields targetId and targetType.
                    relationIndex = new RelationIndex();
                    relationIndex.bizType = syncValues.get("bizType");
                    relationIndex.relationType = syncValues.get("relationType");
                    relationIndex.targetId = syncValues.get("targetAccountId");
                    relationIndex.targetType = syncValues.get("targetAccountType");

                    MessageLog.d(TAG, ">>>>>whereClause is Null --> 兼容逻辑end \n" + JSON.toJSONString(relationIndex));

                }

                // eventType is matched without regard to case, so "INSERT" and "insert" take the
                // same path.
                if (data.eventType.equalsIgnoreCase("insert")) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "BaseSyncRelationTask SYNC_EVENT_INSERT start syncValues \n"+ JSON.toJSONString(syncValues));
                    }

                    if (syncValues == null ) {
                        continue;
                    }

                    // An insert is built from the values alone; relationIndex is not consulted.
                    relationWrapperList.add(RelationConvertUtil.insertConvert(syncValues));
                    syncEvent.type = RelationConstant.Event.EVENT_RELATION_ADD;

                } else if (data.eventType.equalsIgnoreCase("update")) {

                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "BaseSyncRelationTask SYNC_EVENT_UPDATE start syncValues \n"+ JSON.toJSONString(syncValues));
                    }

                    if (syncValues == null) {
                        continue;
                    }

                    // Merges the values with the stored relation found by relationIndex, and
                    // returns null when no such relation exists locally.
                    Relation relationTemp = RelationConvertUtil.convert(syncValues, relationIndex, relationDaoWap);
                    if (relationTemp == null) {
                        // 本地没有对应关系，向服务端补拉
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "BaseSyncRelationTask relationTemp == null will markup");
                        }

                        List<RelationParam> rList = new ArrayList<>();

                        // Asks the server for just this one relation: the index's target, together
                        // with its bizType.
                        RelationParam relationParam = new RelationParam(Target.obtain(relationIndex.targetType, relationIndex.targetId));
                        relationParam.setBizType(relationIndex.bizType);
                        rList.add(relationParam);

                        // The request is asynchronous. A non-empty result is sent as an ADD event
                        // in a new Event so that it does not disturb the shared syncEvent. Errors
                        // and empty results are ignored.
                        MarkUpReqBuilder.markUp(mSelfTarget, rList, getSyncDataType(), new DataCallback<Result<List<Relation>>>() {
                            @Override
                            public void onData(Result<List<Relation>> result) {
                                if (result == null || result.getData() == null || result.getData().isEmpty()) {
                                    return;
                                }

                                Event syncEvent2 = new Event();
                                syncEvent2.type = RelationConstant.Event.EVENT_RELATION_ADD;
                                syncEvent2.content = result.getData();
                                handleDataReceiveList(syncEvent2, new DataCallback<Result<Boolean>>() {
                                    @Override
                                    public void onData(Result<Boolean> result) {
                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onError(String errorCode, String msg, Object error) {

                                    }
                                });
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(String errorCode, String msg, Object error) {

                            }
                        });
                    } else {
                        relationWrapperList.add(relationTemp);
                    }

                    // The type is set to UPDATE even when the relation was missing, so the
                    // receiver still gets an UPDATE event, this time with an empty list.
                    syncEvent.type = RelationConstant.Event.EVENT_RELATION_UPDATE;
                } else if (data.eventType.equalsIgnoreCase("delete")) {

                    // The converter may return null for a whereClause, and delete then skips the
                    // item.
                    if (relationIndex == null) {
                        continue;
                    }

                    // Delete acts directly on local storage, so the event that follows carries an
                    // empty relation list.
                    RelationConvertUtil.deleteRelation(relationIndex, relationDaoWap);
                    syncEvent.type = RelationConstant.Event.EVENT_RELATION_DELETE;
                }
                syncEvent.content = relationWrapperList;

                // Called once per processed item, even when relationWrapperList is empty.
                handleDataReceiveList(syncEvent, new DataCallback<Result<Boolean>>() {
                    @Override
                    public void onData(Result<Boolean> result) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "BaseSyncRelationTask onData");
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "BaseSyncRelationTask onComplete");
                        }
                    }

                    @Override
                    public void onError(String errorCode, String msg, Object error) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "BaseSyncRelationTask onError");
                        }
                    }
                });

            }

        }
        // Completion is signalled as soon as the loop ends. It does not wait for any pending
        // makeup callbacks.
        taskContext.onComplete();
    }

    /**
     * Looks up the receiver at each call. If none is registered yet, the event is dropped with an
     * error log rather than queued.
     */
    private void handleDataReceiveList(Event syncEvent, DataCallback<Result<Boolean>> userCallback) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "begin handleDataReceiveList syncEvent detail:\n" + syncEvent.toString());
        }
        IRelationReceived relationReceived = GlobalContainer.getInstance().get(IRelationReceived.class, mIdentifier, mType);
        if (relationReceived == null) {
            MessageLog.e(TAG, "handleDataReceiveList but relationReceived is null, dataSdk is not ready. \n Sync pull later will exe to pull data");
            return;
        }
        relationReceived.onPushReceive(syncEvent, userCallback);
    }
}
