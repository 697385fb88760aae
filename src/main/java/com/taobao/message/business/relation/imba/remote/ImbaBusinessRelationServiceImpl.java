/*
 * Serves relation requests for one identity under the fixed identity type "imba", splitting the
 * work between two back ends. Reads, queries and event-listener calls go to the RelationService of
 * the DataSDKService that GlobalContainer holds for that identity pair, and that service is looked
 * up again on every call. Creates and deletes go through a RelationImbaAdapterImpl built once in
 * the constructor. After a delete through the adapter reports data, the matching local relation
 * rows are also removed before the caller's callback fires. All results arrive asynchronously
 * through DataCallback.
 */
package com.taobao.message.business.relation.imba.remote;

import com.taobao.message.adapter.relation.imba.impl.RelationImbaAdapterImpl;
import com.taobao.message.business.relation.util.RelationUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.RelationService;
import com.taobao.message.service.inter.relation.model.QueryRelationParam;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationCursor;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImbaBusinessRelationServiceImpl implements IImbaRelationRemoteService {

    /**
     * Adapter bound to the same identity and type, used only by createRelation and deleteRelation.
     */
    private RelationImbaAdapterImpl mIMBARelationAdapter;
    private String mIdentity;
    private String mIdentityType;

    public ImbaBusinessRelationServiceImpl(String identity) {
        this.mIdentity = identity;
        // The type is fixed here rather than passed in, so every GlobalContainer lookup in this
        // class uses the pair (identity, "imba").
        mIdentityType = "imba";
        mIMBARelationAdapter = new RelationImbaAdapterImpl(this.mIdentity,this.mIdentityType);
    }

    @Override
    public void listAllRelation(DataCallback<Result<List<Relation>>> dataCallback) {

        // Passes null where listRelation passes a cursor, so no page size, page number or biz type
        // list is sent from here.
        GlobalContainer.getInstance().get(DataSDKService.class,mIdentity,mIdentityType).getRelationService().listAllLocalRelations(null,dataCallback);

    }

    @Override
    public void listRelation(int pageSize, int currentPage, DataCallback<Result<List<Relation>>> dataCallback) {
        // Only negative values are replaced: pageSize -1 becomes 100 and currentPage -3 becomes 1,
        // while 0 for either passes through unchanged.
        if (pageSize < 0) {
            pageSize = 100;
        }
        if (currentPage < 0) {
            currentPage = 1;
        }

        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentity,mIdentityType);
        RelationService relationService = dataSDKService.getRelationService();
        RelationCursor relationCursor = new RelationCursor();
        relationCursor.setCurrentPage(currentPage);
        relationCursor.setPageSize(pageSize);
        // Limits the page to the biz types from getBizTypeList, which are the configured ones or
        // the built-in defaults.
        relationCursor.setBizTypeList(getBizTypeList());
        relationService.listLocalRelations(relationCursor, dataCallback);
    }

    @Override
    public void queryRelations(List<Target> userIdList, DataCallback<Result<List<Relation>>> dataCallback) {
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentity,mIdentityType);
        RelationService relationService = dataSDKService.getRelationService();
        List<QueryRelationParam> paramList = new ArrayList<QueryRelationParam>();
        // Each Target becomes one QueryRelationParam in the same order; an empty list sends an
        // empty param list, and a null list throws NullPointerException here.
        for (Target target : userIdList) {
            paramList.add(new QueryRelationParam(target));
        }
        relationService.queryRelations(paramList, dataCallback);
    }

    @Override
    public void createRelation(Target target, String sessionReminderKey, String bizType, String originBiz, String relationType, int remindType, int autoCreate, String relationTag, DataCallback<Result<Boolean>> dataCallback) {
        // On a null target, an empty target id or an empty originBiz, debug builds throw; other
        // builds return without calling dataCallback, so the caller gets neither data nor an
        // error.
        if (target == null || TextUtils.isEmpty(target.getTargetId()) || TextUtils.isEmpty(originBiz)) {
            if (Env.isDebug()) {
                throw new RuntimeException("ImbaBusinessRelationServiceImpl createRelation params is error");
            }
            return;
        }
        RelationParam relationParam = new RelationParam(target);
        // The arguments are stored under different update-map keys: sessionReminderKey as
        // "userId", bizType as "originPage", remindType as "type", autoCreate as "option",
        // relationType as "originFlag" and relationTag as "bizType".
        relationParam.getUpdateMap().put("originBiz", originBiz);
        relationParam.getUpdateMap().put("userId", sessionReminderKey);
        relationParam.getUpdateMap().put("originPage", bizType);
        relationParam.getUpdateMap().put("type", remindType);
        relationParam.getUpdateMap().put("option", autoCreate);
        relationParam.getUpdateMap().put("originFlag", relationType);
        relationParam.getUpdateMap().put("bizType", relationTag);
        mIMBARelationAdapter.createRelation(relationParam, dataCallback);
    }

    @Override
    public void deleteRelation(Target target, String sessionReminderKey, String bizType, String originBiz, String relationType, int remindType, int autoCreate, String relationTag, final DataCallback<Result<Boolean>> dataCallback) {
        // Same checks as createRelation, with the same return without a callback outside debug
        // builds.
        if (target == null || TextUtils.isEmpty(target.getTargetId()) || TextUtils.isEmpty(originBiz)) {
            if (Env.isDebug()) {
                throw new RuntimeException("ImbaBusinessRelationServiceImpl createRelation params is error");
            }
            return;
        }
        // Declared final so the anonymous callback below can pass this same param to
        // deleteLocalRelationsByIndex.
        final RelationParam relationParam = new RelationParam(target);
        // Unlike createRelation, relationTag goes into the param's own biz type field instead of
        // the update map under "bizType".
        relationParam.setBizType(relationTag);
        relationParam.getUpdateMap().put("originBiz", originBiz);
        relationParam.getUpdateMap().put("userId", sessionReminderKey);
        relationParam.getUpdateMap().put("originPage", bizType);
        relationParam.getUpdateMap().put("type", remindType);
        relationParam.getUpdateMap().put("option", autoCreate);
        relationParam.getUpdateMap().put("originFlag", relationType);
        // The wrapper starts the local delete before it forwards the result, passing null as that
        // delete's callback, so its outcome is neither waited for nor reported.
        mIMBARelationAdapter.deleteRelation(relationParam, new DataCallback<Result<Boolean>>() {
            @Override
            public void onData(Result<Boolean> data) {
                // The service is looked up again at callback time; if the RelationService is null,
                // the local delete is skipped but the result is still forwarded.
                DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentity,mIdentityType);
                RelationService relationService = dataSDKService.getRelationService();
                if(relationService!=null){
                    relationService.deleteLocalRelationsByIndex(Arrays.asList(relationParam),null);
                }
                if(dataCallback!=null){
                    dataCallback.onData(data);
                    // The caller's onComplete is sent here, right after onData, because this
                    // wrapper's own onComplete does nothing.
                    dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String code, String info, Object data) {
                // On error, no local rows are removed and the caller gets no onComplete.
                if(dataCallback!=null){
                    dataCallback.onError(code,info,data);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returns the list RelationUtil holds under "imba_relation", or, only when that is null, a new
     * list of five fixed biz type codes; an empty configured list is returned as it is.
     */
    private List<String> getBizTypeList() {
        List<String> widgetList = RelationUtil.getBizTypeList("imba_relation");
        if (widgetList == null) {
            widgetList = new ArrayList<String>();
            widgetList.add("20301");
            widgetList.add("20304");
            widgetList.add("20203");
            widgetList.add("20007");
            widgetList.add("20000");
        }
        return widgetList;
    }


    @Override
    public void addEventListener(EventListener mRelationEventListener) {
        // Add, remove and post all go to the same RelationService looked up by this identity pair,
        // so a listener added here and an event posted here reach the same service.
        GlobalContainer.getInstance().get(DataSDKService.class,mIdentity,mIdentityType).getRelationService()
                .addEventListener(mRelationEventListener);
    }

    @Override
    public void removeEventListener(EventListener mRelationEventListener) {
        GlobalContainer.getInstance().get(DataSDKService.class,mIdentity,mIdentityType).getRelationService()
                .removeEventListener(mRelationEventListener);
    }

    @Override
    public void postEvent(Event event) {
        GlobalContainer.getInstance().get(DataSDKService.class,mIdentity,mIdentityType).getRelationService()
                .postEvent(event);
    }

}
