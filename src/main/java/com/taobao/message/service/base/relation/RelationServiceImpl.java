/*
 * Validates relation requests for one identity and bizType and forwards each one to the
 * IRelationDataSource found in GlobalContainer under that pair, which is looked up again on every
 * call. Rejected arguments throw in debug builds; in other builds a non-null callback receives
 * onError with an empty code and ERROR_STR. The callback is never sent onComplete on that error
 * path. The update that takes a Relation and a value map converts them into a RelationParam first,
 * so both update paths reach the same data source method.
 */
package com.taobao.message.service.base.relation;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.model.Result;
import com.taobao.message.realation.datasource.IRelationDataSource;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.RelationService;
import com.taobao.message.service.inter.relation.model.QueryRelationParam;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationCursor;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.List;
import java.util.Map;

public class RelationServiceImpl implements RelationService {

    protected static final String TAG = "relation";
    /**
     * Unlike the profile service, the error path here sends only onError, so callers waiting for
     * onComplete get no completion signal for rejected input.
     */
    protected static final String ERROR_STR = "params is error";
    /**
     * Together with mBizType, this is the data source lookup key; both are fixed at construction
     * and returned by getIdentifier and getType.
     */
    protected String mIdentity;
    protected String mBizType;
    public RelationServiceImpl(String identity, String bizType) {
        this.mIdentity = identity;
        this.mBizType = bizType;
    }

    @Override
    public String getIdentifier() {
        return mIdentity;
    }

    @Override
    public String getType() {
        return mBizType;
    }

    @Override
    public void addEventListener(EventListener listener) {
        // A null listener is ignored without throwing, even in debug builds.
        if(listener == null){
            return;
        }
        // Because the lookup happens on each call, the listener goes to whichever data source is
        // registered at that moment.
        IRelationDataSource relationDataSource = GlobalContainer.getInstance().get(IRelationDataSource.class, mIdentity, mBizType);
        relationDataSource.addEventListener(listener);
    }

    @Override
    public void removeEventListener(EventListener listener) {
        IRelationDataSource relationDataSource = GlobalContainer.getInstance().get(IRelationDataSource.class, mIdentity, mBizType);
        relationDataSource.removeEventListener(listener);
    }

    @Override
    public void postEvent(Event event) {
        if(event == null){
            return;
        }
        IRelationDataSource relationDataSource = GlobalContainer.getInstance().get(IRelationDataSource.class, mIdentity, mBizType);
        relationDataSource.postEvent(event);
    }

    @Override
    public void listAllLocalRelations(List<String> excludes, DataCallback<Result<List<Relation>>> callback) {
        // Only the callback is validated; excludes is forwarded as given, including null or empty,
        // and the request is forwarded to the data source's listAllRelations.
        if (callback == null){
            if(Env.isDebug()){
                throw new RuntimeException("listRelations params is error");
            }
            if (null != callback) {
                callback.onError("", ERROR_STR, null);
            }
            return;
        }
        IRelationDataSource relationDataSource = GlobalContainer.getInstance().get(IRelationDataSource.class, mIdentity, mBizType);
        relationDataSource.listAllRelations(excludes, callback);
    }

    @Override
    public void listLocalRelations(RelationCursor cursor, DataCallback<Result<List<Relation>>> callback) {
        // Both the cursor and the callback are required; the cursor is forwarded unchanged.
        if(callback == null || cursor == null){
            if(Env.isDebug()){
                throw new RuntimeException("listRelations params is error");
            }
            if (null != callback) {
                callback.onError("", ERROR_STR, null);
            }
            return;
        }
        IRelationDataSource relationDataSource = GlobalContainer.getInstance().get(IRelationDataSource.class, mIdentity, mBizType);
        relationDataSource.listLocalRelations(cursor, callback);
    }

    @Override
    public void addLocalRelations(List<Relation> relationList, DataCallback<Result<Boolean>> callback) {
        // Only the list must be non-empty; the callback is optional and is checked only before the
        // error is reported.
        if(relationList == null || relationList.size() == 0){
            if(Env.isDebug()){
                throw new RuntimeException("listRelations params is error");
            }
            if (null != callback) {
                callback.onError("", ERROR_STR, null);
            }
            return;
        }
        IRelationDataSource relationDataSource = GlobalContainer.getInstance().get(IRelationDataSource.class, mIdentity, mBizType);
        relationDataSource.addLocalRelations(relationList, callback);
    }

    @Override
    public void deleteLocalRelationsByIndex(List<RelationParam> relationParams, DataCallback<Result<Boolean>> callback) {
        // The index params must be non-empty; their contents are not inspected here.
        if (relationParams == null || relationParams.size() == 0){
            if(Env.isDebug()){
                throw new RuntimeException("updateLocalRelation params is error");
            }
            if (null != callback) {
                callback.onError("", ERROR_STR, null);
            }
            return;
        }
        IRelationDataSource relationDataSource = GlobalContainer.getInstance().get(IRelationDataSource.class, mIdentity, mBizType);
        relationDataSource.deleteLocalRelationsByIndex(relationParams, callback);
    }

    @Override
    public void deleteLocalRelations(List<Relation> relationList, DataCallback<Result<Boolean>> callback) {
        // An empty list is rejected rather than treated as a no-op delete.
        if (relationList == null || relationList.size() == 0){
            if(Env.isDebug()){
                throw new RuntimeException("deleteRelations params is error");
            }
            if (null != callback) {
                callback.onError("", ERROR_STR, null);
            }
            return;
        }

        IRelationDataSource relationDataSource = GlobalContainer.getInstance().get(IRelationDataSource.class, mIdentity, mBizType);
        relationDataSource.deleteLocalRelations(relationList, callback);
    }

    @Override
    public void updateLocalRelation(Relation relation, Map<String, Object> updateValueMap, DataCallback<Result<Boolean>> callback) {
        // Requires the relation and the map; an empty map passes and yields a param with no
        // updates.
        if (relation == null || updateValueMap == null) {
            if (Env.isDebug()) {
                throw new RuntimeException("updateLocalRelation params is error");
            }
            //回调错误
            if (null != callback) {
                callback.onError("", ERROR_STR, null);
            }
            return;
        }
        // The param takes its target account type, target id and bizType from the relation itself,
        // while the data source is chosen by this service's mBizType, so the two bizTypes can
        // differ.
        RelationParam relationParam = new RelationParam(
                Target.obtain(relation.getTargetAccountType(),relation.getTargetId()),
                relation.getBizType());
        // Copies the entries into the param's own update map, so later changes to updateValueMap
        // do not reach the forwarded param.
        relationParam.getUpdateMap().putAll(updateValueMap);
        IRelationDataSource relationDataSource = GlobalContainer.getInstance().get(IRelationDataSource.class, mIdentity, mBizType);
        relationDataSource.updateLocalRelation(relationParam, callback);

    }

    @Override
    public void updateLocalRelation(RelationParam relationParam, DataCallback<Result<Boolean>> callback) {
        // Requires the param and its target; the update map is not checked.
        if (relationParam == null || relationParam.getTarget() == null) {
            if (Env.isDebug()) {
                throw new RuntimeException("updateRelation params is error");
            }
            //回调错误
            if (null != callback) {
                callback.onError("", ERROR_STR, null);
            }
            return;
        }
        IRelationDataSource relationDataSource = GlobalContainer.getInstance().get(IRelationDataSource.class, mIdentity, mBizType);
        relationDataSource.updateLocalRelation(relationParam, callback);
    }

    @Override
    public void queryRemoteRelations(List<RelationParam> relationParams, DataCallback<Result<List<Relation>>> callback) {
        // The remote query needs at least one param; the params are forwarded without
        // deduplication.
        if(relationParams == null || relationParams.size() == 0){
            if(Env.isDebug()){
                throw new RuntimeException("queryRelations params is error");
            }
            if (null != callback) {
                callback.onError("", ERROR_STR, null);
            }
            return;
        }

        IRelationDataSource relationDataSource = GlobalContainer.getInstance().get(IRelationDataSource.class, mIdentity, mBizType);
        relationDataSource.queryRemoteRelations(relationParams, callback);
    }

    @Override
    public void queryRelations(List<QueryRelationParam> queryRelationParams, DataCallback<Result<List<Relation>>> callback) {
        // Accepts QueryRelationParam entries rather than RelationParam entries, with the same
        // non-empty rule as queryRemoteRelations.
        if(queryRelationParams == null || queryRelationParams.size() == 0){
            if(Env.isDebug()){
                throw new RuntimeException("queryRelations params is error");
            }
            if (null != callback) {
                callback.onError("", ERROR_STR, null);
            }
            return;
        }

        IRelationDataSource relationDataSource = GlobalContainer.getInstance().get(IRelationDataSource.class, mIdentity, mBizType);
        relationDataSource.queryRelations(queryRelationParams, callback);
    }

}
