/*
 * Every method is asynchronous and answers through a DataCallback carrying a Result: reads and
 * queries return a list of Relation, while adds, updates and deletes return a Boolean. The store
 * is also an EventChannelSupport.
 */
package com.taobao.message.realation.datasource;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.relation.model.QueryRelationParam;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationCursor;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;

import java.util.List;

/**
 * The local relation store of one account and data source type, registered in GlobalContainer by
 * RelationSDKInitialier.
 */
public interface IRelationDataSource extends EventChannelSupport {

    /**
     * Reads one stretch of local relations, positioned by the cursor.
     */
    void listLocalRelations(RelationCursor cursor, DataCallback<Result<List<Relation>>> callback);

    /**
     * Has no cursor and takes only the bizType list, so the whole matching set comes back in one
     * call.
     */
    void listAllRelations(List<String> bizTypeList, DataCallback<Result<List<Relation>>> callback);

    void addLocalRelations(List<Relation> list, DataCallback<Result<Boolean>> callback);

    void updateLocalRelation(RelationParam relationParam, DataCallback<Result<Boolean>> callback);

    /**
     * Deletes by RelationParam keys, whereas deleteLocalRelations takes whole Relation objects.
     */
    void deleteLocalRelationsByIndex(List<RelationParam> list, DataCallback<Result<Boolean>> callback);

    void deleteLocalRelations(List<Relation> list, DataCallback<Result<Boolean>> callback);

    /**
     * Takes RelationParam like the local update and delete calls; queryRelations takes
     * QueryRelationParam instead.
     */
    void queryRemoteRelations(List<RelationParam> relationList, DataCallback<Result<List<Relation>>> callback);

    void queryRelations(List<QueryRelationParam> relationList, DataCallback<Result<List<Relation>>> callback);
}
