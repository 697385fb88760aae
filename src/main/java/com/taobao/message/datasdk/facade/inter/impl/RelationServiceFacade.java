/*
 * Routes relation operations for one identity and identity type to the RelationService returned by
 * ProfileMgr, which is looked up again on every call rather than cached. Each asynchronous call
 * gives the service the caller's callback wrapped first in a MonitorCallback, tagged with the
 * identity type, the "RelationAPI" point and the method name, and then in a
 * MessageWrapperThreadPoolCallback. The two listing calls first check ServiceInitState for the
 * identity and fail at once when it reports false. Listing by params also short-circuits an empty
 * request and logs how long the service took.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MessageWrapperThreadPoolCallback;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.datasdk.facade.inter.ServiceInitState;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationCursor;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationResult;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationUpdateData;

import java.util.ArrayList;
import java.util.List;

public class RelationServiceFacade implements IRelationServiceFacade {
    /**
     * Monitor point shared by every MonitorCallback built here; the third constructor argument
     * names the individual method.
     */
    private static final String MONITOR_POINT = "RelationAPI";
    private String mIdentity;
    private String mIdentityType;
    /**
     * Both values are fixed for the facade's lifetime and passed to ProfileMgr.getInstance on each
     * call, so one facade always reaches the same identity's service; mIdentity alone keys the
     * ServiceInitState check.
     */
    public RelationServiceFacade(String identity, String identityType){
        this.mIdentity = identity;
        this.mIdentityType = identityType;
    }


    @Override
    public void addEventListener(RelationService.EventListener listener) {
        ProfileMgr.getInstance(mIdentity,mIdentityType).getRelationService().addEventListener(listener);
    }

    @Override
    public void addRelations(List<Relation> relations, final DataCallback<Boolean> callback) {
        // The anonymous forwarder checks callback for null before each of onComplete, onError and
        // onData, so a null callback is tolerated here while the monitor and thread-pool wrappers
        // still get a non-null delegate.
        ProfileMgr.getInstance(mIdentity,mIdentityType).getRelationService()
                .addRelations(relations, new MessageWrapperThreadPoolCallback(new MonitorCallback(mIdentityType, MONITOR_POINT, "addRelations", new DataCallback<Boolean>() {
                    @Override
                    public void onComplete() {
                        if(callback != null){
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String code, String info, Object extra) {
                        if(callback != null){
                            callback.onError(code, info, extra);
                        }
                    }

                    @Override
                    public void onData(Boolean aBoolean) {
                        if(callback != null){
                            callback.onData(aBoolean);
                        }
                    }
                })));
    }

    @Override
    public void deleteRelations(List<Relation> relations, DataCallback<Boolean> callback) {
        // Unlike addRelations, the caller's callback goes straight into MonitorCallback with no
        // null-checking forwarder, and the outer wrapper is cast to the raw DataCallback type.
        ProfileMgr.getInstance(mIdentity,mIdentityType).getRelationService()
                .deleteRelations(relations, (DataCallback) new MessageWrapperThreadPoolCallback(new MonitorCallback(mIdentityType, MONITOR_POINT, "deleteRelations", callback)));
    }

    @Override
    public void deleteRelationsByParams(List<RelationParam> params, final DataCallback<Boolean> callback) {
        // Uses the same null-tolerant forwarder as addRelations, here for deletion by
        // RelationParam.
        ProfileMgr.getInstance(mIdentity,mIdentityType).getRelationService()
                .deleteRelationsByParams(params, new MessageWrapperThreadPoolCallback(new MonitorCallback(mIdentityType, MONITOR_POINT, "deleteRelationsByParams", new DataCallback<Boolean>() {
                    @Override
                    public void onComplete() {
                        if(callback != null){
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String code, String info, Object extra) {
                        if(callback != null){
                            callback.onError(code, info, extra);
                        }
                    }

                    @Override
                    public void onData(Boolean aBoolean) {
                        if(callback != null){
                            callback.onData(aBoolean);
                        }
                    }
                })));
    }

    @Override
    public void listAllRelations(List<String> relationTypes, FetchStrategy Strategy, DataCallback<List<Relation>> callback) {
        // Hands the callback straight to the wrappers and, unlike the cursor and params listings,
        // skips the ServiceInitState check.
        ProfileMgr.getInstance(mIdentity,mIdentityType).getRelationService()
                .listAllRelations(relationTypes, Strategy, new MessageWrapperThreadPoolCallback(new MonitorCallback(mIdentityType, MONITOR_POINT, "listAllRelations", callback)));
    }

    @Override
    public void listRelationsByCursor(RelationCursor cursor, FetchStrategy Strategy, DataCallback<RelationResult> callback) {
        // Fails before ProfileMgr is touched when the identity is not marked initialized; the
        // error code is "-1", extra is null, and onComplete is not called on this path.
        if(!ServiceInitState.getInstance().getState(mIdentity)){
            if(callback != null){
                callback.onError("-1", "service is unInit", null);
            }
            return;
        }
        ProfileMgr.getInstance(mIdentity,mIdentityType).getRelationService()
                .listRelationsByCursor(cursor, Strategy, new MessageWrapperThreadPoolCallback(new MonitorCallback(mIdentityType, MONITOR_POINT, "listRelationsByCursor", callback)));
    }

    @Override
    public void listRelationsByRelationParams(List<RelationParam> relationParams, FetchStrategy Strategy, final DataCallback<List<Relation>> callback) {
        if(!ServiceInitState.getInstance().getState(mIdentity)){
            if(callback != null){
                callback.onError("-1", "service is unInit", null);
            }
            return;
        }
        // A null or empty param list never reaches the service: a non-null callback gets a new
        // empty list and then onComplete.
        if(relationParams == null || relationParams.size() == 0){
            if(callback != null){
                callback.onData(new ArrayList<Relation>());
                callback.onComplete();
            }
            return;
        }
        // Captured before the service call so onComplete can log the elapsed milliseconds; for
        // example, a start of 1000 with completion at 1250 logs 250.
        final long startTime = System.currentTimeMillis();
        ProfileMgr.getInstance(mIdentity,mIdentityType).getRelationService()
                .listRelationsByRelationParams(relationParams, Strategy, new MessageWrapperThreadPoolCallback(new MonitorCallback(mIdentityType, MONITOR_POINT, "listRelationsByRelationParams", new DataCallback<List<Relation>>() {
                    @Override
                    public void onError(String code, String info, Object extra) {
                        if(callback != null){
                            callback.onError(code, info, extra);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Time is measured at completion, not at onData, and it is logged even
                        // when no callback was given; the error path logs nothing.
                        long time = (System.currentTimeMillis() - startTime);
                        MessageLog.e("relation","listRelationsByRelationParams use time is " + time);
                        if(callback != null){
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onData(List<Relation> relations) {
                        if(callback != null){
                            callback.onData(relations);
                        }
                    }
                })));
    }

    @Override
    public void removeEventListener(RelationService.EventListener listener) {
        ProfileMgr.getInstance(mIdentity,mIdentityType).getRelationService().removeEventListener(listener);
    }

    @Override
    public void updateRelation(List<RelationUpdateData> list, DataCallback<List<RelationUpdateData>> dataCallback) {
        // Passes dataCallback directly to the wrappers; the typed reply is the RelationUpdateData
        // list rather than a Boolean.
        ProfileMgr.getInstance(mIdentity,mIdentityType).getRelationService()
                .updateRelation(list, new MessageWrapperThreadPoolCallback(new MonitorCallback(mIdentityType, MONITOR_POINT, "updateRelation", dataCallback)));
    }
}
